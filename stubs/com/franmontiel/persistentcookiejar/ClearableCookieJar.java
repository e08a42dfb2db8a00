// Stand-in for the persistent cookie jar library, which no registry serves here: an OkHttp
// CookieJar.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
}
