/*
 * Small replacement written for this project for Rush ORM's AndroidInitializeConfig (co.uk.rushorm),
 * which no registry serves: what RushCore.initialize needs, i.e. the context that owns the database,
 * the model classes that get a table each, and the RushConfig given by the subclass.
 */
package co.uk.rushorm.android;

import android.content.Context;

import java.util.List;

import co.uk.rushorm.core.RushConfig;
import co.uk.rushorm.core.RushObject;

public abstract class AndroidInitializeConfig {

    private final Context context;
    private final List<Class<? extends RushObject>> classes;

    public AndroidInitializeConfig(Context context, List<Class<? extends RushObject>> classes) {
        this.context = context;
        this.classes = classes;
    }

    public abstract RushConfig getRushConfig();

    public Context getContext() {
        return context;
    }

    public List<Class<? extends RushObject>> getClasses() {
        return classes;
    }
}
