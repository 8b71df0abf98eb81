/*
 * Base for activities in which onCreate stores this instance as ctx and then calls doInit, so
 * subclasses do their setup in doInit. The helpers start an activity by class or show a short
 * toast.
 */
package com.lanrodex.xxxxl.mi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

public abstract class BaseActivity extends Activity {

    private Context ctx;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = BaseActivity.this;
        doInit();
    }

    abstract protected void doInit();

    /**
     * Returns true whatever the argument is.
     */
    public boolean needStatistics(boolean need) {

        return true;
    }


    protected void startActivity(Class<? extends Activity> cls){
        Intent intent = new Intent(ctx, cls);
        startActivity(intent);
    }

    protected void showTip(String text){
        Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
    }
}
