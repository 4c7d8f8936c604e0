package androidx.databinding;

/**
 * Binding adapters' holder, normally generated; the app declares no instance binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
