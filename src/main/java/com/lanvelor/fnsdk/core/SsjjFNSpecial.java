/*
 * Singleton that loads the platform's optional special adapter by reflection and installs it as
 * the delegate of its base class.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.lang.reflect.Constructor;

public class SsjjFNSpecial extends DelegatingSpecialAdapter {
    
    private static SsjjFNSpecial instance = null;
    
    public static SsjjFNSpecial getInstance(){
        if(instance == null){
            instance = new SsjjFNSpecial();
        }
        return instance;
    }
    
    private SsjjFNSpecial(){
        
    }
    
    @Override
    public void init(Activity activity, SsjjFNAdapter fnadapter) {
        SsjjFNSpecialAdapter fnspecial = null;
        String classname = "com.lanvelor.fnsdk.platform.FNSpecialAdapter";
        try{
            Class<?> clazz = Class.forName(classname);
            Constructor<?> con = clazz.getConstructor();
            fnspecial = (SsjjFNSpecialAdapter) con.newInstance();     
        }catch(Exception e){
        }
        
        if(fnspecial != null){
            this.setDelegate(fnspecial);
            try{
                super.init(activity, fnadapter);
            }catch(Exception e){
                // If init throws, the delegate is removed so it is not kept after a failed init.
                this.setDelegate(null);
            }
        }        
    }
    
}
