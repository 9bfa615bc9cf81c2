package be.priratix;

public interface ColorState {

    ColorToPlay getColorToPlay();

}
