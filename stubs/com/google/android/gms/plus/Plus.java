/*
 * Stand-in for Google+ sign-in (com.google.android.gms.plus, play-services-plus), which no registry
 * serves in any version. Sign-in services are not rebuilt: no account is ever signed in, so the
 * account and the current person are always missing, and there is no Plus API for a client to
 * connect to.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

/**
 * Google+'s entry point: the API, the profile scope, and the account and people lookups.
 */
public final class Plus {

    /** No Plus API is served: a client can never connect to it. */
    public static final Api<Api.ApiOptions.NoOptions> API = null;

    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");

    public static final AccountApi AccountApi = new AccountApi() {
        @Override
        public String getAccountName(GoogleApiClient client) {
            return null;
        }
    };

    public static final PeopleApi PeopleApi = new PeopleApi() {
        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    };

    /** The signed-in account's name; null, as no account signs in. */
    public interface AccountApi {
        String getAccountName(GoogleApiClient client);
    }

    /** The signed-in person; null, as no account signs in. */
    public interface PeopleApi {
        Person getCurrentPerson(GoogleApiClient client);
    }

    private Plus() {
    }
}
