package tips;

/**
 * Told when a disabled control is touched, to hint that the effects are switched off.
 */
public interface EnableTips {

    void showTips();
}
