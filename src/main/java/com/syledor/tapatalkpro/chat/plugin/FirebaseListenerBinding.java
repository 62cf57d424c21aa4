/*
 * Pairs a chat event listener with the database URL it was attached to, so that unbind can later
 * cancel it and remove it from that same location. Instances are made only through create.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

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
     * The listener is cancelled before it is detached; types other than 0 and 1 are cancelled but
     * not detached.
     */
    public void unbind(){
        // The reference is rebuilt from the stored URL. The listener is removed from that
        // reference, which needs the URL to point into the default database instance.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(path);
        listener.cancel();
        // The casts assume that listeners with id 1 implement ChildEventListener and those with id
        // 0 implement ValueEventListener.
        if(listener.getListenerId() == 1)
            ref.removeEventListener((com.google.firebase.database.ChildEventListener)listener);
        else if(listener.getListenerId() == 0)
            ref.removeEventListener((com.google.firebase.database.ValueEventListener)listener);
    }
}
