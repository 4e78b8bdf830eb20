package com.evlazo.tapestry.bayeux;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

/**
 * Test stand-ins for Tapestry's interfaces.
 */
public final class Stubs {

    /**
     * An instance of the interface whose methods answer from the map by method name (false or null
     * when absent), and add their names to calls.
     */
    public static Object stub(Class type, final Map answers, final List calls) {
        return Proxy.newProxyInstance( type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
            calls.add( method.getName() );
            if ( answers.containsKey( method.getName() ) )
                return answers.get( method.getName() );
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        } );
    }

}
