// Stand-in for Firebase Auth's FacebookAuthProvider (not served here): wraps a Facebook token in a credential.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
