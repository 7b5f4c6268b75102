/*
 * Orders apps that are not installed before installed ones and treats apps with equal status as
 * equal, so a stable sort keeps the input order within each group.
 */
package unnamed

object InstalledLastComparator : Comparator<AppModel> {

    override fun compare(o1: AppModel, o2: AppModel): Int {
        return if (o1.isInstalled == o2.isInstalled) {
            0
        } else {
            if (o1.isInstalled) 1 else -1
        }
    }
}
