package com.github.bririlix.widget;

public final class R {
  public static final class attr {
    public static final int waveAmplitude = 0x7f0101d6;
    public static final int waveBorderRadius = 0x7f0101d5;
    public static final int waveBorderWidth = 0x7f0101d4;
    public static final int waveColor = 0x7f0101d3;
    public static final int waveMax = 0x7f0101d7;
    public static final int waveProgress = 0x7f0101d8;
  }
  public static final class string {
    public static final int app_name = 0x7f08008a;
  }
  public static final class styleable {
    public static final int[] WaveProgressView = {
      0x7f0101d3, 0x7f0101d4, 0x7f0101d5, 0x7f0101d6,
      0x7f0101d7, 0x7f0101d8
    };
    /**
       Indices into {@link #WaveProgressView}: waveColor, waveBorderWidth,
       waveBorderRadius, waveAmplitude, waveMax, waveProgress.
     */
    public static final int WaveProgressView_waveAmplitude = 3;
    public static final int WaveProgressView_waveBorderRadius = 2;
    public static final int WaveProgressView_waveBorderWidth = 1;
    public static final int WaveProgressView_waveColor = 0;
    public static final int WaveProgressView_waveMax = 4;
    public static final int WaveProgressView_waveProgress = 5;
  };
}
