// Stand-in for the BlurView library's blur algorithm type: it blurs nothing.
package eightbitlab.com.blurview;

public interface BlurAlgorithm {
}
