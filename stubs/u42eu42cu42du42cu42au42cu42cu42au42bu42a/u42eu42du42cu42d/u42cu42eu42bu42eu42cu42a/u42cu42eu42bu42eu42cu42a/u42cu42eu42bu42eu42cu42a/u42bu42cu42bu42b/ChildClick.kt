// Stand-in for the obfuscated child-click listener built in ui/translate/FastPhotoAlbumActivity: the served
// BaseRecyclerViewAdapterHelper 3.0.14 OnItemChildClickListener (adapter, view, position).
package u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42eu42du42cu42d.u42cu42eu42bu42eu42cu42a.u42cu42eu42bu42eu42cu42a.u42cu42eu42bu42eu42cu42a.u42bu42cu42bu42b

typealias u42bu42au42du42du42cu42cu42eu42bu42bu42d = com.chad.library.adapter.base.listener.OnItemChildClickListener
