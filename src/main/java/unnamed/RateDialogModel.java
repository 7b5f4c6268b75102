/*
 * Immutable value holding the rate dialog's title, description and store link, with equality, hash
 * and text form computed from all three fields. The constructor rejects null, so the null branches
 * in hashCode never fire for objects it built.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class RateDialogModel {
    final String title;
    final String description;
    final String openMarketUrl;

    @Override
    public final String toString() {
        return "RateDialogModel(title=" + this.title + ", description=" + this.description + ", openMarketUrl=" + this.openMarketUrl + ")";
    }

    @Override
    public final int hashCode() {
        String title = this.title;
        // Uses the usual multiply-by-31 mix: with field hashes 1, 2 and 3 the result is (1 * 31 +
        // 2) * 31 + 3 = 1026.
        int result = (title != null?title.hashCode():0) * 31;
        String description = this.description;
        result = ((description != null?description.hashCode():0) + result) * 31;
        String openMarketUrl = this.openMarketUrl;
        return result + (openMarketUrl != null?openMarketUrl.hashCode():0);
    }

    @Override
    public final boolean equals(Object o) {
        // The same reference is equal at once; otherwise only another RateDialogModel with all
        // three fields equal matches.
        if(this != o) {
            if(o instanceof RateDialogModel) {
                RateDialogModel other = (RateDialogModel)o;
                if(Intrinsics.areEqual((Object)this.title, (Object)other.title) && Intrinsics.areEqual((Object)this.description, (Object)other.description) && Intrinsics.areEqual((Object)this.openMarketUrl, (Object)other.openMarketUrl)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public RateDialogModel(String title, String description, String openMarketUrl) {
        super();
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(openMarketUrl, "openMarketUrl");
        this.title = title;
        this.description = description;
        this.openMarketUrl = openMarketUrl;
    }
}
