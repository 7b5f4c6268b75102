// Stand-in for the Fyber SDK (rewarded video validation result).
package com.fyber.ads.videos.mediation;

public enum TPNVideoValidationResult {
    Success, NoVideoAvailable, Timeout, NetworkError, Error
}
