package unnamed;

import com.dradario.custoppromos.promos.config.BasePromoConfig;

/**
 * One promo being offered: its details, and what became of it.
 */
public interface FlowController {
    BasePromoConfig getpPromoDetails();

    void show();

    void click();

    void cancel();
}
