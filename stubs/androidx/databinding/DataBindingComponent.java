// Stand-in for the interface the data binding compiler generates into each app (androidx.databinding),
// which this build does not run: the layouts declare no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
