// Stand-in for the Leonids particle renderer (not served by any registry): it takes the settings
// that Helper gives and draws no particles.
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;
import android.view.animation.Interpolator;

public class ParticleSystem {
    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        return this;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        return this;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        return this;
    }

    public ParticleSystem setAcceleration(float value, int angle) {
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        return this;
    }

    public ParticleSystem setFadeOut(long duration) {
        return this;
    }

    /**
     * This stub draws nothing, unlike Leonids, whose oneShot bursts the given count of particles
     * out of the emitter view.
     */
    public void oneShot(View emitter, int numParticles) {
    }

    public void emit(View emitter, int particlesPerSecond) {
    }

    public void cancel() {
    }
}
