// Stand-in for the BlurView library's RenderEffect blur: it blurs nothing.
package eightbitlab.com.blurview;

public class RenderEffectBlur implements BlurAlgorithm {
}
