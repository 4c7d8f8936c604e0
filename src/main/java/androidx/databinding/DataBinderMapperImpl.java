package androidx.databinding;

/**
 * The app's mapper that DataBindingUtil loads by this name (the data-binding compiler would generate it): it joins
 * the hand-kept com.ixrevo.smokebeat mapper, which brings in the library's adapters mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.ixrevo.smokebeat.DataBinderMapperImpl());
  }
}
