package com.torsavo.cnchannel.base.pay;

/**
 * Called by a pay agent when the player confirms leaving the game.
 */
public interface IExitGame {

	public void onExitGame();
}
