// Stand-in for the game-center SDK's contender: the player taking part in a challenge.
package com.idreamsky.gamecenter;

public class Contender {
}
