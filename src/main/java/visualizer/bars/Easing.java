/*
 * Ease-out curve 1 - (1 - time)^(2·param); param 1 gives the plain square.
 */
package visualizer.bars;

public abstract class Easing {
	public static float easeOut(float param, float time) {
		if (param == 1) {
			return 1F - (1F - time) * (1F - time);
		} else {
			return (float) (1.0 - Math.pow(1F - time, param * 2F));
		}
	}
}
