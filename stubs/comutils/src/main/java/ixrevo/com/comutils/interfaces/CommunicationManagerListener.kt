// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.interfaces

/** Told by the active manager when the link to the band comes up or goes down. */
interface CommunicationManagerListener {
    fun onConnectionChanged(connected: Boolean)
}
