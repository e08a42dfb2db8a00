package androidx.databinding;

/**
 * Normally generated per app by the data-binding compiler; DataBindingUtil instantiates it in its
 * static initializer. It hands on to the app's mapper (which brings in the base adapters' one),
 * named rather than referenced, so this file also compiles in the build that leaves the app out.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.ellaza.navigation.zero.ZeroDataBinderMapper");
    }
}
