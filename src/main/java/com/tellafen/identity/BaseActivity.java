/*
 * Base for the module's activities: onCreate registers each instance with ActivityCollector and
 * onDestroy removes it, so subclasses must call super in both. A reflection helper finds resource
 * ids by name.
 */
package com.tellafen.identity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tellafen.identity.util.ActivityCollector;

import java.lang.reflect.Field;

public class BaseActivity extends Activity {
    /**
     * Searches the nested classes of the app's R class for one whose part after "$" equals
     * className, then reads the static int field name. For example, ("id", "sex") reads R$id.sex.
     * Any failure returns 0.
     */
    private static int getIdByName(Context context, String className, String name) {
        int id = 0;
        try {
            String packageName = context.getPackageName();
            Class r = null;
            Class[] classes = Class.forName(packageName + ".R").getClasses();
            for (Class c : classes) {
                String array[] = c.getName().split("\\$");
                if (array[1].equals(className)) {
                    r = c;
                    break;
                }
            }
            if (r != null) {
                Field field = r.getField(name);
                id = field.getInt(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
