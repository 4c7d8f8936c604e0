package com.ixrevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrevo.encryption.FakeAndroidKeyStore;
import com.ixrevo.safebeing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.squareup.picasso.PicassoProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Starts the app as a phone would, with the backend replacement running (README): MyApp from the manifest, then
 * the launcher activity; each screen that shows is printed with its visible texts. The app keeps its storage and
 * key store in target/start-app between runs, as on a phone; delete that folder to start as a new user.
 * Steps: -Dphone=N types N on the phone screen and presses send, -Dcode=C types C on the code screen,
 * -Dpress=TEXT taps the view that shows TEXT. Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    static {
        FakeAndroidKeyStore.install();
    }

    private static final Path KEPT = Path.of("target/start-app");
    private final List<Activity> screens = new ArrayList<>();
    private final Map<Activity, Activity> startedBy = new HashMap<>();
    private Activity printed;

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Path data = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.ixrevo.safebeing-dataDir");
        if (Files.exists(KEPT.resolve("keys"))) {
            copy(KEPT.resolve("data"), data);
            try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(KEPT.resolve("keys")))) {
                FakeAndroidKeyStore.heldKeys().putAll((Map<String, Object>) in.readObject());
            }
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class); // the host installs the library's provider at start
        show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        String phone = System.getProperty("phone"), code = System.getProperty("code"), press = System.getProperty("press");
        if (phone != null && type(R.id.phone_number, phone)) top().findViewById(R.id.send_button).performClick();
        if (phone != null) step();
        if (code != null && type(R.id.otp_code, code)) step();
        View button = press == null ? null : find(top().getWindow().getDecorView(), press);
        if (button != null && button.performClick()) step();

        QueuedWork.waitToFinish();
        copy(app.getDataDir().toPath(), KEPT.resolve("data"));
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(KEPT.resolve("keys")))) {
            out.writeObject(new HashMap<>(FakeAndroidKeyStore.heldKeys()));
        }
    }

    /** Creates and shows the activity the intent names, as the system does, and prints it. */
    private void show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        if (!screens.isEmpty()) startedBy.put(screen, top());
        screens.add(screen);
        print(screen);
    }

    /** Runs the app until nothing new happens for 3 s: started activities are shown, results go back to their caller. */
    private void settle() throws Exception {
        for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 3000; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                show(next);
                quiet = System.currentTimeMillis();
            }
            for (Activity done : screens.stream().filter(Activity::isFinishing).toList()) {
                screens.remove(done);
                Activity caller = startedBy.get(done);
                if (caller != null && screens.contains(caller))
                    try {
                        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    } catch (RuntimeException startedWithoutResult) {
                        // nothing goes back
                    }
                quiet = System.currentTimeMillis();
            }
        }
        if (top() != printed) print(top());
    }

    private Activity top() {
        return screens.get(screens.size() - 1);
    }

    private boolean type(int field, String text) {
        View view = top().findViewById(field);
        if (view != null) ((EditText) view).setText(text);
        return view != null;
    }

    /** Lets the app act on a step, then prints the screen. */
    private void step() throws Exception {
        printed = null;
        settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView t && text.contentEquals(t.getText())) return view;
        if (view instanceof ViewGroup g)
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private void print(Activity screen) {
        printed = screen;
        StringBuilder out = new StringBuilder("[" + screen.getClass().getSimpleName() + "]");
        texts(screen.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) texts(dialog.getWindow().getDecorView(), out.append("\n  dialog:"));
        if (ShadowToast.getTextOfLatestToast() != null) out.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView t && t.getText().length() > 0) out.append("\n  ").append(t.getText());
        else if (view instanceof EditText e && e.getHint() != null) out.append("\n  [").append(e.getHint()).append("]");
        if (view instanceof ViewGroup g)
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
    }

    private static void copy(Path from, Path to) throws Exception {
        if (Files.exists(to)) try (Stream<Path> old = Files.walk(to)) {
            old.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator)
                if (!Files.isDirectory(f)) {
                    Files.createDirectories(to.resolve(from.relativize(f)).getParent());
                    Files.copy(f, to.resolve(from.relativize(f)));
                }
        }
    }
}
