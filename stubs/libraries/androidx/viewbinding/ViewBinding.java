package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for AndroidX's view-binding runtime, which no registry here serves: the one interface
 * that the PowerMenu library's generated bindings implement.
 */
public interface ViewBinding {

    View getRoot();
}
