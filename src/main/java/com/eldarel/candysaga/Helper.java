/*
 * Builds candy grids as nested layouts of image views and runs particle effects anchored on given
 * views. setDetailedSoluionGrid lays out a candyNumber by candyNumber grid inside the given
 * layout, fills it from resource ids stored as strings, and marks a swapped pair. The fireworks
 * methods start one-shot bursts, while createParticleEffWin starts a continuous emitter kept in
 * the ps field so stopLevelClearParticleEffect can cancel it. addHand shows a hand image at the
 * bottom of a layout for 600 ms. Every Activity cast requires the context passed in to be an
 * Activity.
 */
package com.eldarel.candysaga;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;

/**
 * Helper class which contains methods for the detailed solution grid and particle effects
 */

public class Helper {
    Context context;
    ParticleSystem ps ;


    Helper(Context context){
        this.context = context;
    }

    public void setDetailedSoluionGrid(int candyNumber,LinearLayout linearLayout,ArrayList<String> allLetersCode,ArrayList<MaxInstance>  maxInstances,int position){
        //allLetersCode isd used to set candyResource

        //following code dynamically create imageViews base on intgers
        ArrayList<ImageView> imageViewList =  new ArrayList<>();
        // A non-Activity context makes this cast throw ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x *4/5;

        for(int i = 0 ; i < candyNumber ; i++){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayout2 = new LinearLayout(context);
            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
            layoutParams.gravity= Gravity.CENTER;
            linearLayout2.setLayoutParams(layoutParams);
            for(int j = 0 ; j < candyNumber ; j++){
                // Cells are square and share four fifths of the screen width. For example, a
                // 1080-pixel screen gives width 864, and with candyNumber 8 each cell is 108
                // pixels.
                int d = width/candyNumber;
                //RelativeLayout to hold image view
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(d,d));
                ImageView imageView = new ImageView(context);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(d, d);
                imageView.setLayoutParams(rlp);
                relativeLayout.addView(imageView);
                // Views are appended row by row, so list index l is row l / candyNumber and column
                // l % candyNumber. The swap indices and allLetersCode use the same flat order.
                imageViewList.add(imageView);
                linearLayout2.addView(relativeLayout);
            }
            linearLayout.addView(linearLayout2);
        }

        for(int l = 0 ; l < imageViewList.size() ; l++){
            // Each entry must be a decimal drawable resource id, or parseInt throws
            // NumberFormatException. allLetersCode needs at least candyNumber squared entries.
            imageViewList.get(l).setImageResource(Integer.parseInt(allLetersCode.get(l)));
        }


        // highlight the two candies swapped in this move
        if(position < maxInstances.size()){
            // getI and getJ are flat cell indices, so they must be below candyNumber squared.
            imageViewList.get(maxInstances.get(position).getI()).setBackgroundResource(R.drawable.swapping_candy_back);
            imageViewList.get(maxInstances.get(position).getJ()).setBackgroundResource(R.drawable.swapping_candy_back);
        }

    }

    public void fireWorks(ImageView view,int drawable){
        // Up to 100 particles each live 5000 ms; oneShot emits 10 once from the view's position.
        ParticleSystem ps = new ParticleSystem((Activity) context, 100, drawable, 5000);
        ps.setScaleRange(0.2f,0.5f);
        ps.setSpeedRange(0.1f, 0.2f);
        ps.setRotationSpeedRange(90, 180);
        ps.setFadeOut(100, new AccelerateInterpolator());
        ps.oneShot(view, 10);
    }


    public void fireWorksSplash(ImageView view,int drawable){
        ParticleSystem ps = new ParticleSystem((Activity) context, 100, drawable, 5000);
        // Matches fireWorks but with larger particles and 15 emitted.
        ps.setScaleRange(1f,1.6f);
        ps.setSpeedRange(0.1f, 0.2f);
        ps.setRotationSpeedRange(90, 180);
        ps.setFadeOut(100, new AccelerateInterpolator());
        ps.oneShot(view, 15);
    }

    public void createParticleEffWin(View anchorView,int drawableId){

        // Only the latest emitter stays referenced in ps, so stopLevelClearParticleEffect cancels
        // only the most recent one.
        ps = new ParticleSystem((Activity) context, 80, drawableId, 10000);
        // emit keeps releasing 20 particles per second from the anchor until cancelled, with a
        // zero angle range and a slight acceleration at 90 degrees.
        ps.setSpeedModuleAndAngleRange(0f, 0.3f, 0, 0)
                .setRotationSpeed(144)
                .setScaleRange(0.1f, 0.8f)
                .setFadeOut(3000)
                .setAcceleration(0.00005f, 90)
                .emit(anchorView, 20);
    }

    public void stopLevelClearParticleEffect(){
        // Skips cancelling when no win effect has been started.
        if(ps != null){
            ps.cancel();
        }
    }

    public void addHand(final RelativeLayout layout,int h){
        final ImageView handView = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(h,h);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.topMargin = 10;
        handView.setLayoutParams(lp);
        handView.setImageResource(R.drawable.hand);
        layout.addView(handView);


        // Handler() binds to the calling thread's looper, so addHand must run on a looper thread
        // such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.removeView(handView);
            }
        }, 600);
    }

}
