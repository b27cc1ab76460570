/*
 * Opens a media route dialog for casting and keeps a router callback registered for the current
 * route selector. showRouteDialog resolves the Activity behind the context, takes its support
 * FragmentManager, and shows the route chooser when no matching cast route is selected, else the
 * controller dialog. setSelector keeps the callback registered exactly while the selector is
 * non-empty, and the callback holds the manager only weakly.
 */
package com.bitmovin.player.cast

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import java.lang.ref.WeakReference

class CastRouteManager(private val context: Context) {

  private val router: MediaRouter = MediaRouter.getInstance(context)
  private val callback: MediaRouter.Callback = RouterCallback(this)

  private var selector: MediaRouteSelector = MediaRouteSelector.EMPTY
  private var dialogFactory: MediaRouteDialogFactory = MediaRouteDialogFactory.getDefault()


  /**
   * Unwraps base contexts until an Activity appears; Activity is itself a ContextWrapper, so the
   * test sits inside the loop, and null comes back once the chain reaches a context that is not a
   * wrapper.
   */
  private fun findActivity(): Activity? {
    var currentContext: Context = context

    while (currentContext is ContextWrapper) {
      if (currentContext is Activity) {
        return currentContext
      }

      currentContext = currentContext.getBaseContext()
    }

    return null
  }

  private fun getFragmentManager(): FragmentManager? {
    val activity = findActivity()

    return when (activity) {
      is FragmentActivity -> activity.supportFragmentManager
      else -> null
    }
  }

  /**
   * Returns true when a dialog was shown and false when one with the same tag is already present,
   * so repeated calls do not stack dialogs; throws IllegalStateException for a finishing Activity
   * or a context without a FragmentActivity behind it.
   */
  fun showRouteDialog(): Boolean {
    if (context is Activity) {
      (context as Activity).let {
        if (it.isFinishing) {
          throw IllegalStateException("Invalid Context! Ensure to call BitmovinCastManager.getInstance().updateContext(\u2026) before")
        }
      }
    }

    val fragmentManager = getFragmentManager() ?: throw IllegalStateException("The activity must be a subclass of FragmentActivity")
    val route = router.getSelectedRoute()

    // A default or Bluetooth route, or one outside the selector, counts as not casting, so the
    // chooser filtered by the selector is offered instead.
    if (route.isDefaultOrBluetooth() || !route.matchesSelector(selector)) {
      return when (fragmentManager.findFragmentByTag(CHOOSER_FRAGMENT_TAG) != null) {
        true -> false
        false -> {
          val dialogFragment: MediaRouteChooserDialogFragment = dialogFactory.onCreateChooserDialogFragment()
          dialogFragment.setRouteSelector(selector)
          dialogFragment.show(fragmentManager, CHOOSER_FRAGMENT_TAG)
          true
        }
      }
    }

    // Reached only when a route matching the selector is selected, so its controller dialog is
    // shown.
    return when (fragmentManager.findFragmentByTag(CONTROLLER_FRAGMENT_TAG) != null) {
      true -> false
      false -> {
        val dialogFragment: MediaRouteControllerDialogFragment = dialogFactory.onCreateControllerDialogFragment()
        dialogFragment.show(fragmentManager, CONTROLLER_FRAGMENT_TAG)
        true
      }
    }
  }

  fun setSelector(selector: MediaRouteSelector) {
    if (selector == this.selector) return

    // The callback is registered only while the old selector is non-empty, so only then is there
    // something to remove.
    if (!this.selector.isEmpty()) {
      router.removeCallback(callback)
    }

    if (!selector.isEmpty) {
      router.addCallback(selector, callback)
    }

    this.selector = selector
  }

  private class RouterCallback(handler: CastRouteManager): MediaRouter.Callback() {
    /**
     * Weak so the router's hold on this callback does not keep the manager alive; each provider
     * and route event below checks it.
     */
    private val handlerRef = WeakReference<CastRouteManager>(handler)

    // Unregisters itself once the owning manager has been garbage collected
    private fun removeCallbackIfReleased(router: MediaRouter) {
      if (handlerRef.get() == null) {
        router.removeCallback(this)
      }
    }

    override fun onProviderAdded(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
      removeCallbackIfReleased(router)
    }

    override fun onProviderChanged(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
      removeCallbackIfReleased(router)
    }

    override fun onProviderRemoved(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
      removeCallbackIfReleased(router)
    }

    override fun onRouteAdded(router: MediaRouter, info: MediaRouter.RouteInfo) {
      removeCallbackIfReleased(router)
    }

    override fun onRouteChanged(router: MediaRouter, info: MediaRouter.RouteInfo) {
      removeCallbackIfReleased(router)
    }

    override fun onRouteRemoved(router: MediaRouter, info: MediaRouter.RouteInfo) {
      removeCallbackIfReleased(router)
    }

  }

  companion object {
    private const val CHOOSER_FRAGMENT_TAG = "MediaRouteChooserDialogFragment"
    private const val CONTROLLER_FRAGMENT_TAG = "MediaRouteControllerDialogFragment"
  }
}
