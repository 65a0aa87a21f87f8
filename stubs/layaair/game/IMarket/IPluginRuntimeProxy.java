package layaair.game.IMarket;

/**
 * Stand-in for the game engine's runtime proxy type (the engine is not served here): what the app
 * hands the engine so that the engine can reach back to it.
 */
public interface IPluginRuntimeProxy {
}
