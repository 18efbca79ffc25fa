/*
 * Small replacement written for this project for Rush ORM's AndroidRushConfig (co.uk.rushorm), which
 * no registry serves: the Android RushConfig. Callers subclass it and give every setting themselves;
 * the context is only taken to keep the library's constructor.
 */
package co.uk.rushorm.android;

import android.content.Context;

import co.uk.rushorm.core.RushConfig;

public abstract class AndroidRushConfig implements RushConfig {

    public AndroidRushConfig(Context context) {
    }
}
