// Stand-in for Google Play services' OnFailureListener (com.google.android.gms.tasks), not served.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
