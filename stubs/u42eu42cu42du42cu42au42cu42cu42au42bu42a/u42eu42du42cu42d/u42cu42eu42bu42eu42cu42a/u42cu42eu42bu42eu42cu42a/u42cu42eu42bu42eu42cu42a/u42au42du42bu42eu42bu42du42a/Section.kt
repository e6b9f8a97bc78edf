// Stand-in for the obfuscated section entity that account/bean/FastHomeSection implements (isHeader) for
// BaseSectionQuickAdapter: the served BaseRecyclerViewAdapterHelper 3.0.14 SectionEntity.
package u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42eu42du42cu42d.u42cu42eu42bu42eu42cu42a.u42cu42eu42bu42eu42cu42a.u42cu42eu42bu42eu42cu42a.u42au42du42bu42eu42bu42du42a

typealias u42bu42au42du42du42cu42cu42eu42bu42bu42d = com.chad.library.adapter.base.entity.SectionEntity
