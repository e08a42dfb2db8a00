package androidx.databinding;

/** Normally generated per app by the data-binding compiler (no AAR ships it); the app has no binding adapters of its own. */
public interface DataBindingComponent {
}
