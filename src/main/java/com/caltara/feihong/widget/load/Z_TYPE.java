/*
 * Links each loading animation type to its builder class and creates new builders through
 * reflection.
 */
package com.caltara.feihong.widget.load;

public enum Z_TYPE {
    CIRCLE(CircleBuilder.class),
    CIRCLE_CLOCK(ClockBuilder.class);
    final private Class<?> mBuilderClass;

    Z_TYPE(Class<?> pBuilderClass) {
        mBuilderClass = pBuilderClass;
    }

    <T extends ZLoadingBuilder> T newInstance() {
        ZLoadingBuilder zLoadingBuilder = null;
        try {
            // This needs an accessible no-argument constructor. If it fails, the error is printed
            // and null is returned, and the cast to T is unchecked.
            zLoadingBuilder = (ZLoadingBuilder) mBuilderClass.newInstance();
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return (T) zLoadingBuilder;
    }
}
