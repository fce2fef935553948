/*
 * Builds a short, additive-blended burst of fire particles whose start colors are chosen by an
 * integer code, loading its texture when constructed. Callers get one only through create, which
 * passes the code through the one-argument constructor to the two-argument one, where every
 * setting is applied.
 */
package unnamed;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public final class FireParticleSystem extends QuadParticleSystem {
   private FireParticleSystem(int color) {
      this(150, color);
   }

   private FireParticleSystem(int number, int color) {
      super(150);
      this.setDuration(0.8F);
      this.setParticleGravity(0.0F, 0.0F);
      this.setDirectionAngleVariance(90.0F, 0.0F);
      this.setSpeedVariance(55.0F, 5.0F);
      this.setLifeVariance(0.2F, 0.05F);
      this.setStartSizeVariance(10.0F, 2.0F);
      // The rate is capacity divided by mean life, so 150 / 0.2 gives 750 particles per second,
      // enough to fill the pool within one lifetime of the 0.8-second run.
      this.setEmissionRate(this.getMaxParticleCount() / this.getLife());

      switch(color) {
      case 0:
         this.setStartColorVariance(0.89F, 0.56F, 0.36F, 1.0F, 0.2F, 0.2F, 0.2F, 0.5F);
         this.setEndColorVariance(0.0F, 0.0F, 0.0F, 0.84F, 0.0F, 0.0F, 0.0F, 0.0F);
         break;
      case 1:
         this.setStartColorVariance(0.89F, 0.56F, 1.0F, 1.0F, 0.2F, 0.2F, 0.2F, 0.5F);
         this.setEndColorVariance(0.0F, 0.0F, 0.0F, 0.84F, 0.0F, 0.0F, 0.0F, 0.0F);
         break;
      case 2:
         this.setStartColorVariance(0.354F, 0.56F, 0.0F, 1.0F, 0.2F, 0.2F, 0.2F, 0.5F);
         this.setEndColorVariance(0.0F, 0.0F, 0.0F, 0.84F, 0.0F, 0.0F, 0.0F, 0.0F);
         break;
      case 3:
         this.setStartColorVariance(0.0F, 1.0F, 1.0F, 1.0F, 0.2F, 0.2F, 0.2F, 0.5F);
         this.setEndColorVariance(0.0F, 0.0F, 0.0F, 0.84F, 0.0F, 0.0F, 0.0F, 0.0F);
         break;
      // Any code other than 0 to 3, negatives included, gets this palette, whose end alpha is 1.0
      // instead of 0.84.
      default:
         this.setStartColorVariance(0.8F, 0.4F, 0.7F, 1.0F, 0.0F, 0.0F, 0.2F, 0.1F);
         this.setEndColorVariance(0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
      }

      this.setTexture(Texture2D.make("drawable/particle_fire.png"));
      this.setBlendAdditive(true);
   }
   
   public static ParticleSystem create(int color) {
      return new FireParticleSystem(color);
   }
}
