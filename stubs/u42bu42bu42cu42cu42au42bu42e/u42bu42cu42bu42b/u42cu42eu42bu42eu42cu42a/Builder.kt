// Stand-in for the obfuscated builder type of ui/MainActivity's unused `builder` field: the served androidx
// AlertDialog.Builder. Nothing calls it.
package u42bu42bu42cu42cu42au42bu42e.u42bu42cu42bu42b.u42cu42eu42bu42eu42cu42a

typealias u42eu42cu42du42cu42au42cu42cu42au42bu42a_2 = androidx.appcompat.app.AlertDialog.Builder
