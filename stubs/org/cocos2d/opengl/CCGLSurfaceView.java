// Stand-in for the cocos2d-for-Android engine's GL view: a plain Android view that draws nothing
// and hands its touch events to the director.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.nodes.Director;

public class CCGLSurfaceView extends View {

    public CCGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        Director.sharedDirector().setView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Director.sharedDirector().dispatchTouch(event);
        return true;
    }
}
