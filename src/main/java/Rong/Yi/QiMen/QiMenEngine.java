package Rong.Yi.QiMen;

/**
 * The program's engine: the Chinese calendar that every chart rests on (solar terms, sexagenary
 * pillars, lunar dates, name tables) and the app's utilities (network, files, passwords, licence state).
 */
public final class QiMenEngine {
	// ---- calendar (solar terms, pillars, lunar dates, name tables) ----

	// ---- app utilities (network, files, passwords, licence state, helpers) ----

}
