/*
 * A RecyclerView scroll listener that resumes the image loader when the list goes idle and, for
 * dragging and settling, pauses or resumes it according to two flags. Each scroll callback is then
 * forwarded to an optional extra listener.
 */
package com.syledor.tools.imagedownload;

import android.support.v7.widget.RecyclerView;

/**
 * 滑动时不加载图片
 */
public final class PauseOnScrollListener extends RecyclerView.OnScrollListener {
    
	/**
	 * The controller's pause() and resume() stop and restart loading.
	 */
	private com.nostra13.universalimageloader.core.ImageLoader pauseController;
    private final boolean pauseOnDrag;
    private final boolean pauseOnFling;
    /**
     * This is null when the object is built through the public constructor. Both callbacks check
     * it before forwarding.
     */
    private final RecyclerView.OnScrollListener explicitListener;
    
    /**
     * The flag arguments are ignored: loading keeps running while dragging
     * and is paused while flinging.
     */
    public PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader pauseController,boolean pauseOnDrag, boolean pauseOnFling) {
        this(pauseController,false, true, null);
    }
    private PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader pauseController,boolean pauseOnDrag, boolean pauseOnFling, RecyclerView.OnScrollListener customListener) {
        this.pauseController = pauseController;
    	this.pauseOnDrag = pauseOnDrag;
        this.pauseOnFling = pauseOnFling;
        explicitListener = customListener;
    }

	@Override
	public final void onScrollStateChanged(RecyclerView recyclerView,
			int newState) {
		  // Idle always resumes, so a pause set while settling ends when the list stops. With the
		  // public constructor, dragging resumes the loader and settling pauses it.
		  switch (newState) {
          case RecyclerView.SCROLL_STATE_IDLE:
          	pauseController.resume();
          	break;
          case RecyclerView.SCROLL_STATE_DRAGGING:
          	if(pauseOnDrag){
          		pauseController.pause();
          	}else{
                 pauseController.resume();
          	}
              break;
          case RecyclerView.SCROLL_STATE_SETTLING:
              if (pauseOnFling) {
              	pauseController.pause();
              }else{
             	pauseController.resume();
              }
              break;
      }

		  // Forwarding happens after the loader state has changed, so the extra listener runs with
		  // the updated pause state.
		  if (explicitListener != null) {
	            explicitListener.onScrollStateChanged(recyclerView,newState);
	        }
	}
	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		 // Scroll offsets do not change the loader state; they are only forwarded.
		 if (explicitListener != null) {
	            explicitListener.onScrolled(recyclerView,dx, dy);
	     }
	}
}
