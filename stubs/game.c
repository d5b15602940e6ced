/* Stand-in for the game's native library (Cocos2d-x engine and game code): empty. */
