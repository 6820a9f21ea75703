// Stand-in for Firebase Auth's AuthResult (not served here): the outcome of a sign-in; the SDK reads
// the user from FirebaseAuth.getCurrentUser.
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
