package androidx.databinding;

/**
 * Normally generated per app by the data-binding compiler; DataBindingUtil instantiates it in its
 * static initializer. It hands on to the app's mapper, which brings in the base adapters' one.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ellaza.navigation.zero.ZeroDataBinderMapper());
    }
}
