package com.syledor.tapatalkpro.chat.plugin;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Pairs a chat listener with a database path so the listener can be attached to that path again.
 */
public final class FirebaseListenerBinding{
    private ChatEventListener listener;
    private String path;
    private FirebaseListenerBinding(ChatEventListener listener, String path){
        this.listener = listener;
        this.path = path;
    }
    public static FirebaseListenerBinding create(ChatEventListener listener, String path){
        return new FirebaseListenerBinding(listener, path);
    }
    
    public ChatEventListener getListener(){
        return listener;
    }
    
    /**
     * The listener is reset before it is attached again; types other than 0 and 1 are reset but
     * not attached.
     */
    public void updateListener(){
        DatabaseReference ref = FirebaseDatabase.getInstance().a(path);
        listener.reset();
        if(listener.getType() == 1)
            ref.b((com.google.firebase.database.a_2)listener);
        else if(listener.getType() == 0)
            ref.c(listener);
    }
}
