package fr.ralrevex.android.fwk.utilitaires;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class Import {
	private static final char SQL_SEPARATOR = ';';
	private static final String SQL_JUMP_LINE = "\r\n";
	private static final String SQL_SPLIT = "||";
	private static final String SQL_NULL = "@null@";

	/**
	 * Optional. When null, no column or value is customised.
	 */
	private OnTreatmentFields _myOnTreatmentFields;
	public void set_OnTreatmentFields(OnTreatmentFields _myOnTreatmentFields) {
		this._myOnTreatmentFields = _myOnTreatmentFields;
	}

	/**
	 * Permet de personnaliser les colonnes et les valeurs lors de l'import d'une table
	 */
	public interface OnTreatmentFields {
        /**
         * Appelé pour chaque colonne du csv connue de la base
         *
         * @param pTableName : Nom de la table de l'import
         * @param pColumnName : Nom de la colonne
         * @return une liste de deux éléments (la valeur a placer dans la requete, puis le nom de la colonne) ou null si aucun traitement
         */
        ArrayList<String> onTreatmentColumns(String pTableName, String pColumnName);

        /**
         * Appelé pour chaque valeur d'une table qui a besoin d'un traitement
         *
         * @param pTableName : Nom de la table de l'import
         * @param pColumnName : le nom de la colonne
         * @param pValue : la valeur lue dans le csv
         * @return la ou les valeurs a lier dans la requete ("@null@" pour une valeur nulle)
         */
        ArrayList<String> onTreatmentFields(String pTableName, String pColumnName, String pValue);
    }

	/**
	 * Permet d'importer les données dans un fichier CSV dans la bdd
	 *
	 * @param pfileName Le nom du fichier a importer
	 * @param pTableName la table dans laquelle on importe ces données
	 * @param pDb la base de données sur laquelle on importe
	 * @throws Exception erreur sur l'import des données
	 */
	public void ImportData(String pfileName, String pTableName, SQLiteDatabase pDb) throws Exception {
		File lFile = new File(pfileName);
		FileInputStream lFileInputStream = new FileInputStream(lFile);

		// Charger le fichier en windows-1252 qui est l'ocidental windows...
		Charset lCharset = Charset.forName("windows-1252");
		InputStreamReader lInputStreamReader = new InputStreamReader(lFileInputStream, lCharset);

		// Decoding is fixed to windows-1252 here. Callers with another encoding use the reader
		// overload.
		ImportData(lInputStreamReader, pTableName, pDb);
	}

	/**
	 * The whole file runs in one transaction, so any failure rolls back every row. The error is
	 * rethrown with the table name and the last non-empty line read.
	 */
	public void ImportData(InputStreamReader pInputStreamReader, String pTableName, SQLiteDatabase pDb) throws Exception{
		// Stays null until the first data line is read, so errors on the header carry no line
		// text.
		String lCurrentLine = null;
		try {
			//Creation du buffered reader
			BufferedReader buffer = new BufferedReader(pInputStreamReader);

			//Récupération des libellés des colonnes
			// Décomposition rapide de la première ligne (le nom des colonnes)
			List<String> lServerColumns = Utils.fastDecompose(buffer.readLine(), SQL_SEPARATOR);//lire la premier ligne pour avoir le nom des colonnes

			//Récupération des libellés des colonnes de la base
			List<String> lLocalColumns = Utils.getTableColumns(pDb, pTableName);

			int lNbServerColumns = lServerColumns.size();
			// A header with no column imports nothing.
			if(lNbServerColumns > 0){
				//Création de la requete SQL
				StringBuilder lColumnsToImport = new StringBuilder();
				StringBuilder lValues = new StringBuilder();
				List<Integer> lListOfForbiddenPos = new ArrayList<Integer>();
				boolean lIsFisrtColumn = true;
				boolean lTableNeedTreatment = false;
				for(int k = 0; k < lNbServerColumns; k++){
					String lServerColumnName = lServerColumns.get(k);
					String lValue = "?";
					// Columns unknown to the table are left out of the statement. Their positions
					// are recorded in ascending order, so the same fields can be dropped from
					// every data line.
					if(lLocalColumns.contains(lServerColumnName)){
                        //Début du traitement personnalisé sur les données
                        if(_myOnTreatmentFields != null){
                            ArrayList<String> lTreatedColumns = _myOnTreatmentFields.onTreatmentColumns(pTableName, lServerColumnName);
                            // Only a two-element answer is used. The first item replaces the "?"
                            // placeholder and may be any SQL expression with its own parameters.
                            // The second item replaces the column name.
                            if(lTreatedColumns != null && lTreatedColumns.size() == 2){
                                lValue = lTreatedColumns.get(0);
                                lServerColumnName = lTreatedColumns.get(1);
                                // Once any column is customised, onTreatmentFields is called for
                                // every non-null value of the table, not just for that column.
                                lTableNeedTreatment = true;
                            }
                        }
                        //Construction des valeurs, en ignorant les colonnes inconnues par la base
						if(lIsFisrtColumn){
							lIsFisrtColumn = false;
						}
						else{
							lValues.append(',');
							lColumnsToImport.append(',');
						}
						lValues.append(lValue);
						lColumnsToImport.append(lServerColumnName);
					}
					else{
						//Enregistrement des colonnes qui ne sont pas reconnu pour enlever les données utiliser
						lListOfForbiddenPos.add(k);
					}
				}
				String lSql = "Insert into " + pTableName + "( %s ) Values( %s )";
				lSql = String.format(lSql, lColumnsToImport.toString(), lValues.toString());

				//Compilation de la requete
				SQLiteStatement lStmt = pDb.compileStatement(lSql);

				// Removes from the end so that earlier indexes stay valid. With unknown positions
				// [1, 3] in five names, index 3 goes first and then 1, leaving positions 0, 2 and
				// 4. Afterwards lServerColumns lines up with each trimmed data line.
				int i = lListOfForbiddenPos.size();
				while (--i >= 0) {
					int pos = lListOfForbiddenPos.get(i);
					lServerColumns.remove(pos);
				}

				pDb.beginTransaction();
				try {
					//Parcourir et inserer toutes les données du fichier qui sont intégré en bdd
					String line;
					while((line = buffer.readLine()) != null){
						//Si la ligne n'est pas vide
						if(!line.isEmpty()){
							lCurrentLine = line;
							// Decomposition rapide de la ligne (les données csv)
							List<String> lStrDecompose = Utils.fastDecompose(line, SQL_SEPARATOR);
							//Enlever les colnnes qui ne sont pas reconnu
							i  = lListOfForbiddenPos.size();
							while (--i >= 0) {
								int pos = lListOfForbiddenPos.get(i);
								lStrDecompose.remove(pos);
							}

							int lNbAddFieldsByTreat = 0;
							int lSize = lStrDecompose.size();
							// Parameters left unbound, such as those for null fields, reach SQLite
							// as NULL.
							lStmt.clearBindings();
							for(i = 0; i < lSize; i++){
								String lValue = lStrDecompose.get(i);
								if(lValue != null){
									//Traitement onTreatmentFields
                                    ArrayList<String> lListValues = new ArrayList<>();
                                    lListValues.add(lValue);
                                    if(_myOnTreatmentFields != null && lTableNeedTreatment){
                                        // The callback gets the CSV column name, not the one
                                        // returned by onTreatmentColumns. Its result is used as
                                        // is, so it must return a non-null list.
                                        lListValues = _myOnTreatmentFields.onTreatmentFields(pTableName, lServerColumns.get(i), lValue);
                                    }
                                    // Extra values from one field shift all later parameter
                                    // numbers. With fields A, B, C and B expanded to two values, A
                                    // binds to 1, B to 2 and 3, and C to 4.
                                    for(int j = 0; j < lListValues.size(); j++){
                                        //Si plusieurs valeurs par traitement
                                        if(j > 0){
                                            lNbAddFieldsByTreat ++;
                                        }
                                        String lTreatValue = lListValues.get(j);

    									//Verification de la valeur NULL
                                        if(lTreatValue.equals(SQL_NULL)){
                                            lStmt.bindNull(i + 1 + lNbAddFieldsByTreat);
                                        }
                                        else{
        									//Ajout de la valeur dans la requete
        									lStmt.bindString(i + 1 + lNbAddFieldsByTreat, lTreatValue.replace(SQL_SPLIT, SQL_JUMP_LINE));
    									}
									}
								}
							}
							//Execution de la requete
							lStmt.executeInsert();
						}
					}
					// Reached only if every line was inserted. Otherwise endTransaction rolls the
					// whole file back.
					pDb.setTransactionSuccessful();
				} finally {
					pDb.endTransaction();
					buffer.close();
				}
			}
		} catch (Exception e) {
			// Only the message of the original exception is kept.
			String lMsg = "Erreur sur la table " + pTableName + " : " + e.getMessage();
			if(lCurrentLine != null){
				lMsg += " : " + lCurrentLine;
			}
			throw new Exception(lMsg);
		}
	}

	/**
	 * Permet d'importer ou de mettre a jour les donnée en maintenant la vérification de la clé primaire
	 *
	 * @param pfileName Le nom du fichier a importer ou a mettre a jour
	 * @param pTableName la table dans laquelle on importe ou mest a jour ces données
	 * @param pDb la base de données sur laquelle on importer ou mettre a jour
	 * @throws Exception erreur sur l'import des données
	 */
	public void ImportDataInc(String pfileName, String pTableName, SQLiteDatabase pDb) throws Exception {
		// Upsert variant. Each line first updates the row with the same primary key, and is then
		// inserted only if that update changed nothing.
		File lFile = new File(pfileName);
		FileInputStream lFileInputStream = new FileInputStream(lFile);

		// Changer le fichier en windows-1252 qui est l'ocidental windows
		Charset lCharset = Charset.forName("windows-1252");
		InputStreamReader lInputStreamReader = new InputStreamReader(lFileInputStream, lCharset);

		String lCurrentLine = null;
		try {
			//Creation du buffered reader
			BufferedReader buffer = new BufferedReader(lInputStreamReader);

			//Récupération des libellés des colonnes
			//Decomposition rapide de la premiere ligne (le nom des colonnes)
			List<String> lColumnsCsv = Utils.fastDecompose(buffer.readLine(), SQL_SEPARATOR);//lire la premier ligne pour avoir le nom des colonnes

			//Récupération des libellés des colonnes de la base
			List<String> lDbColumns = Utils.getTableColumns(pDb, pTableName);
			// The primary-key columns build the WHERE clause. At least one of them must appear in
			// the file, or the WHERE part stays empty and compilation fails.
			List<String> lPrimaryColumns = Utils.getTablePrimaryKeyColumns(pDb, pTableName);

			int lNbServerColumns = lColumnsCsv.size();
			if(lNbServerColumns > 0){
				//Création de la requete SQL
				StringBuilder lColumnsToImport = new StringBuilder();
				StringBuilder lValuesInsert = new StringBuilder();
				StringBuilder lValuesUpdate = new StringBuilder();
				StringBuilder lValuesUpdateClauseWhere = new StringBuilder();
				List<Integer> lListOfForbiddenPos = new ArrayList<>();
				boolean lIsFisrtColumn = true;
				boolean lTableNeedTreatment = false;
				for(int k = 0; k < lNbServerColumns; k++){
					String lServerColumnName = lColumnsCsv.get(k);
					String lValue = "?";
					if(lDbColumns.contains(lServerColumnName)){
						//Début du traitement personnalisé sur les données
						if(_myOnTreatmentFields != null){
							ArrayList<String> lTreatedColumns = _myOnTreatmentFields.onTreatmentColumns(pTableName, lServerColumnName);
							if(lTreatedColumns != null && lTreatedColumns.size() == 2){
								lValue = lTreatedColumns.get(0);
								lServerColumnName = lTreatedColumns.get(1);
								lTableNeedTreatment = true;
							}
						}
						//Construction des valeurs, en ignorant les colonnes inconnues par la base
						if(lIsFisrtColumn){
							lIsFisrtColumn = false;
						}
						else{
							lValuesInsert.append(',');
							lValuesUpdate.append(',');
							lColumnsToImport.append(',');
						}
						lValuesInsert.append(lValue);
						lValuesUpdate.append(lServerColumnName).append("=").append(lValue);
						lColumnsToImport.append(lServerColumnName);

						// chercher si il y a une clé primaire
						for (String lPrimaryKey : lPrimaryColumns){
							if (lPrimaryKey.equals(lServerColumnName)){
								// Key terms follow CSV column order. This is the same order as
								// lListOfPrimaryKeysIndexes below, which the WHERE binding relies
								// on.
								lValuesUpdateClauseWhere.append(lValuesUpdateClauseWhere.length() > 0 ? " AND " : " ").append(lPrimaryKey).append("=").append(lValue);
							}
						}

					}
					else{
						//Enregistrement des colonnes qui ne sont pas reconnu pour enlever les données utiliser
						lListOfForbiddenPos.add(k);
					}
				}
				//Mise à jour des données
				String lSql = "UPDATE " + pTableName + " SET %s WHERE %s";
				lSql = String.format(lSql, lValuesUpdate.toString(), lValuesUpdateClauseWhere.toString());

				//Compilation de la requete de mise à jour
				SQLiteStatement lStmt1 = pDb.compileStatement(lSql);

				//Incertion des données si la mise a jour a 0 changes
				lSql = "Insert into " + pTableName + "( %s ) SELECT %s WHERE (SELECT changes() = 0)";
				// changes() reports the rows touched by the last statement, so lStmt2 must run
				// right after lStmt1 for each line.
				lSql = String.format(lSql, lColumnsToImport.toString(), lValuesInsert.toString());

				//Compilation de la requete d'incertion
				SQLiteStatement lStmt2 = pDb.compileStatement(lSql);

				int i = lListOfForbiddenPos.size();
				while (--i >= 0) {
					int pos = lListOfForbiddenPos.get(i);
					lColumnsCsv.remove(pos);
				}

				//Récuperation la liste de position de colonnes qui sont des clés primaires.
				ArrayList<Integer> lListOfPrimaryKeysIndexes = new ArrayList<>();
				int lIndexPrimaryKey;
				// Records the position of each key column among the kept columns, in CSV order.
				// These positions get a second binding for the WHERE parameters.
				for(int k = 0; k < lColumnsCsv.size(); k++){
					String lServerColumnName = lColumnsCsv.get(k);
					for (String s : lPrimaryColumns) {
						if (s.equals(lServerColumnName)) {
							lListOfPrimaryKeysIndexes.add(k);
						}
					}
				}

				pDb.beginTransaction();
				try {
					//Parcourir et inserer toutes les données du fichier qui sont intégré en bdd
					String line;
					while((line = buffer.readLine()) != null){
						//Si la ligne n'est pas vide
						if(!line.isEmpty()){
							lCurrentLine = line;
							//Decomposition rapide de la ligne (les données csv)
							List<String> lStrDecompose = Utils.fastDecompose(line, SQL_SEPARATOR);
							//Enlever les colnnes qui ne sont pas reconnu
							i  = lListOfForbiddenPos.size();
							while (--i >= 0) {
								int pos = lListOfForbiddenPos.get(i);
								lStrDecompose.remove(pos);
							}

							int lNbAddFieldsByTreat = 0;
							int lSize = lStrDecompose.size();
							lStmt1.clearBindings();
							lStmt2.clearBindings();
							for(i = 0; i < lSize; i++){
								String lValue = lStrDecompose.get(i);
								if(lValue != null){
									//Traitement onTreatmentFields
									ArrayList<String> lListValues = new ArrayList<>();
									lListValues.add(lValue);
									if(_myOnTreatmentFields != null && lTableNeedTreatment){
										lListValues = _myOnTreatmentFields.onTreatmentFields(pTableName, lColumnsCsv.get(i), lValue);
									}
									for(int j = 0; j < lListValues.size(); j++){
										//Si plusieurs valeurs par traitement
										if(j > 0){
											lNbAddFieldsByTreat ++;
										}
										String lTreatValue = lListValues.get(j);

										//Verification de la valeur NULL
										if(lTreatValue.equals(SQL_NULL)){
											// A NULL key is bound in SET only. Its WHERE parameter
											// stays NULL and matches no row, so the insert runs.
											lStmt1.bindNull(i + 1 + lNbAddFieldsByTreat);
											lStmt2.bindNull(i + 1 + lNbAddFieldsByTreat);
										}
										else{
											//Ajout de la valeur dans la requete
											lStmt1.bindString(i + 1 + lNbAddFieldsByTreat, lTreatValue.replace(SQL_SPLIT, SQL_JUMP_LINE));
											for (int lIndex : lListOfPrimaryKeysIndexes) {
												lIndexPrimaryKey = lIndex;
												if (lIndexPrimaryKey == i) {
													// WHERE parameters follow the SET parameters. For
													// columns ID, NAME, AGE with key ID, the update is
													// "SET ID=?,NAME=?,AGE=? WHERE ID=?", so ID binds to
													// 1 and 4.
													lStmt1.bindString(lColumnsCsv.size() + 1 + lListOfPrimaryKeysIndexes.indexOf(lIndex) + lNbAddFieldsByTreat, lTreatValue.replace(SQL_SPLIT, SQL_JUMP_LINE));
												}
											}
											// The insert shares the SET numbering, 1 to n.
											lStmt2.bindString(i + 1 + lNbAddFieldsByTreat, lTreatValue.replace(SQL_SPLIT, SQL_JUMP_LINE));
										}
									}
								}
							}
							//Execution de la requete
							lStmt1.executeInsert();
							// Runs after the update so that changes() still reflects it.
							lStmt2.executeInsert();
						}
					}
					pDb.setTransactionSuccessful();
				} finally {
					pDb.endTransaction();
					buffer.close();
				}
			}
		} catch (Exception e) {
			String lMsg = "Erreur sur la table " + pTableName + " : " + e.getMessage();
			if(lCurrentLine != null){
				lMsg += " : " + lCurrentLine;
			}
			throw new Exception(lMsg);
		}
	}
}
