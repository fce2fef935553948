/*
 * Builds a star-particle emitter of up to 50 additive-blended particles with duration -1. create
 * reaches it through the protected constructor, which hands over to the private one where every
 * setting is made.
 */
package unnamed;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public final class StarParticleSystem extends QuadParticleSystem {
   protected StarParticleSystem() {
      this(50);
   }

   private StarParticleSystem(int i) {
      super(50);
      this.setDuration(-1.0F);
      // A variance of 270 around an angle of 90 spreads particles over every direction.
      this.setDirectionAngleVariance(90.0F, 270.0F);
      this.setSpeedVariance(180.0F, 80.0F);
      this.setRadialAccelerationVariance(-160.0F, 0.0F);
      this.setTangentialAccelerationVariance(10.0F, 0.0F);
      this.setLifeVariance(6.0F, 2.0F);
      this.setStartSizeVariance(20.0F, 6.0F);
      // 50 particles over a mean life of 6 seconds gives about 8.3 emissions per second, keeping
      // the pool roughly full.
      this.setEmissionRate(this.getMaxParticleCount() / this.getLife());
      this.setStartColorVariance(0.5F, 0.5F, 0.5F, 1.0F, 0.5F, 0.5F, 0.5F, 0.5F);
      this.setEndColorVariance(0.0F, 0.0F, 0.0F, 0.5F, 0.0F, 0.0F, 0.0F, 0.0F);
      this.setTexture(Texture2D.make("drawable/particle_stars1.png"));
      this.setBlendAdditive(true);
   }
   
   public static ParticleSystem create() {
      return new StarParticleSystem();
   }
}
