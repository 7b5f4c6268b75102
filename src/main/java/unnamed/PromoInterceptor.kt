/*
 * Handles promo_impression events by running each registered PromoType whose id matches the
 * promo's action, ignoring case. Each result becomes a show or a cancel on the FlowController. The
 * callback passed to show later clicks or cancels depending on success. interceptEvent returns
 * true for every event type.
 */
package unnamed

import com.dradario.custoppromos.promos.PromoActionInterceptor

class PromoInterceptor : PromoActionInterceptor() {

    private val interceptors = arrayListOf<PromoType>()

    override fun interceptEvent(type: String, flowController: FlowController): Boolean {
        val details = flowController.getpPromoDetails()
        if ("promo_impression" == type) {

            for (promoType: PromoType in interceptors) {
                val action: String? = details.getString("action")
                val id: String? = promoType.getId()
                if (action.equals(id, ignoreCase = true)) {
                    when (promoType.show(details, { success -> if (success) flowController.click() else flowController.cancel() })) {
                        true -> {
                            flowController.show()
                        }
                        false -> {
                            flowController.cancel()
                        }
                    }
                }
            }

        }

        return true
    }

    fun addInterceptor(interceptor: PromoType): Boolean {
        return interceptors.add(interceptor)
    }


    companion object {

    }

}
