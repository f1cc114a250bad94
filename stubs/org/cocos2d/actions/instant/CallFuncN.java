// Stand-in for the cocos2d-for-Android engine: calls the named public method of an object, found
// by reflection, with the node that runs the action as its one argument.
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CocosNode;

public class CallFuncN extends CallFunc {

    public static CallFuncN action(Object target, String selector) {
        return new CallFuncN(target, selector);
    }

    protected CallFuncN(Object target, String selector) {
        super(target, selector, CocosNode.class);
    }
}
