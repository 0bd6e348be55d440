// Stand-in for the light service's AIDL listener type; the app only passes a Stub around.
package com.mivarex.exlight.aidl;

import android.os.Binder;

public interface IExLightEventListener {
    abstract class Stub extends Binder implements IExLightEventListener {
    }
}
