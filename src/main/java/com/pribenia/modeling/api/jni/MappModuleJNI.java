package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

/**
 * <b>Utility class to interact with JNI layer of the Mega implementation.</b>
 */
public class MappModuleJNI {
	
	// MEMBERS
	
	private static String m_MegaSitePath = "";
	/**
	 * Stays 0 until a load succeeds. Only loadJnibDLL sets it to 1, after Initialize returns; from
	 * then on ensure() does nothing.
	 */
	private static int m_Loaded = 0;
	/**
	 * Built lazily by ensureLoader and cleared by refreshContext, so the next newObject or
	 * newProxy call rebuilds it from the current site path.
	 */
	private static URLClassLoader m_ClassLoader = null;
	
	// CONSTRUCTOR
	
	/**
	 * Default constructor.
	 */
    public MappModuleJNI() {
    }
	
	/**
	 * Constructor with MegaSitePath.
	 * @param pPath initial MegaSitePath
	 */
	public MappModuleJNI( String pPath ) {
        // Resetting the flag makes the ensure() reached through setMegaSitePath search again, even
        // when a library was already loaded.
        m_Loaded = 0;
		setMegaSitePath( pPath );
	}
	
	// METHODS
	
	/**
	 * Static check of DLL load.
	 */
	static void ensure() {
		// Locations are tried in a fixed order and the search stops at the first one that loads.
		// The order is the site path, then the working directory, then the directories of the
		// class path, java.home, the library path, the ext dirs and user.dir. After state 6 the
		// default branch throws.
		if ( m_Loaded == 0 ) {
			try {
				File loFile;
				boolean loDone = false;
				int liState = 0;
				while (!loDone) {
					switch (liState) {
					case 0:
						// A null or empty site path skips this state without trying anything.
						// "X:\\site" and "X:\\site\\" both give "X:\\site\\mg_jnib.dll".
						if (m_MegaSitePath != null && !m_MegaSitePath.equals("")) {
							if (m_MegaSitePath.endsWith("\\")) {
								loFile = new File(m_MegaSitePath + "mg_jnib.dll");
							} else {
								loFile = new File(m_MegaSitePath + "\\mg_jnib.dll");
							}
							loDone = loadJnibDLL( loFile );
						}
						break;
					case 1:
						// A relative name, so it resolves against the process working directory.
						loFile = new File("mg_jnib.dll");
						loDone = loadJnibDLL( loFile );
						break;
					case 2:
						// Passing true also makes each entry's two-levels-up System directory a
						// candidate.
						loDone = loadDLLInProperty( System.getProperty("java.class.path"), true );
						break;
					case 3:
						loDone = loadDLLInProperty( System.getProperty("java.home"), true );
						break;
					case 4:
						loDone = loadDLLInProperty( System.getProperty("java.library.path"), true );
						break;
					case 5:
						loDone = loadDLLInProperty( System.getProperty("java.ext.dirs"), true );
						break;
					case 6:
						loDone = loadDLLInProperty( System.getProperty("user.dir"), true );
						break;
					default:
						String lsMsg = "The dll 'mg_jnib.dll' was not found. Please, copy this dll\n";
						lsMsg += "=> from the directory 'system' of the Mega installation on which you have done a 'mgwmapp.exe /regserver'\n";
						lsMsg += "=> into the directories '" + System.getProperty("java.home") + "'.\n";
						// Long values are cut to their first 100 characters. A value of exactly
						// 101 characters is printed whole.
						if( System.getProperty("java.library.path").length() > 101 ) {
							lsMsg += "=> or into the directories '" + System.getProperty("java.library.path").substring(0, 100) + "'...\n";
						}
						else {
							lsMsg += "=> or into the directories '" + System.getProperty("java.library.path") +"'.\n";
						}
						if( System.getProperty("java.ext.dirs", "").length() > 101 ) {
							lsMsg += "=> or into the directories '" + System.getProperty("java.ext.dirs", "").substring(0, 100) + "'...\n";
						}
						else {
							lsMsg += "=> or into the directories '" + System.getProperty("java.ext.dirs", "") +"'.\n";
						}
						if( System.getProperty("java.class.path").length() > 101 ) {
							lsMsg += "=> or into the directories '" + System.getProperty("java.class.path").substring(0, 100) + "'...\n";
						}
						else {
							lsMsg += "=> or into the directories '" + System.getProperty("java.class.path") +"'.\n";
						}
						if( System.getProperty("user.dir").length() > 101 ) {
							lsMsg += "=> or into the directories '" + System.getProperty("user.dir").substring(0, 100) + "'...\n";
						}
						else {
							lsMsg += "=> or into the directories '" + System.getProperty("user.dir") +"'.\n";
						}
						lsMsg += "By default, the application try to load " + ( new File("mg_jnib.dll") ).getAbsolutePath() + "\n";
						throw new MegaException( lsMsg );
					} // switch (liState)
					if( !loDone ) { // Pas de lib trouvée, on tente l'étape suivante
						liState++;
					}
					else { // La lib a été trouvée, on s'arrête
						break;
					}
				}
			}
			catch ( Exception e ) {
				// Failures are only printed. m_Loaded stays 0, so the next call searches again.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * <b>Load DLL from the directories stored in the property.</b>
	 * @param pProps Property to be treated
	 * @param pParent Try parent directory
	 * @return boolean Successful loading?
	 */
	private static boolean loadDLLInProperty( String pProps, boolean pParent ) {
		// Entries are split on ';'. An entry whose last '.' comes after its last backslash is
		// treated as a file, and its directory is searched. "a\\b\\x.jar" gives
		// "a\\b\\mg_jnib.dll", and "x.jar" with no backslash gives "mg_jnib.dll" in the working
		// directory.
		try {
			File loFile = null;
			String loPath;
			String loParent;
			// A null property value makes split throw. The catch below reports it and returns
			// false.
			String[] loList = pProps.split(";");
			for (String loPost : loList) {
				if ( loPost.lastIndexOf(".") > loPost.lastIndexOf("\\") ) { //fichier
					loPath = loPost.substring(0, loPost.lastIndexOf("\\") + 1);
					loFile = new File( loPath + "mg_jnib.dll"); 
				} else { //répertoire
					loFile = new File(loPost + "\\mg_jnib.dll");
				}
				if ( loadJnibDLL( loFile ) ) {
					return true;
				}
                // This goes two levels up and into System. The entry "X:\\m\\java\\lib" gives
                // "X:\\m\\System\\mg_jnib.dll". It needs a backslash past index 0 at both levels.
                if ( pParent && loPost.indexOf("\\") > 0 ) {
                    loParent = loPost.substring(0, loPost.lastIndexOf("\\"));
					if ( loParent.indexOf("\\") > 0 ) {
						loFile = new File( loParent.substring( 0, loParent.lastIndexOf("\\") + 1) + "System\\mg_jnib.dll");
						if ( loadJnibDLL( loFile ) ) {
							return true;
						}
					}
				}
			}
			return false;
		} catch (Exception e) {
			MegaException MegEx = new MegaException ("Exception in 'loadDLLInProperty' for property value '" + pProps + "'. " + e.getMessage() );
			MegEx.printStackTrace();
			return false;
		}
	}
	
	/**
	 * <b>Load DLL from the given file name.</b>
	 * @param pFile File to be loaded
	 * @return boolean Successful loading?
	 */
	private static boolean loadJnibDLL( File pFile ) {
		try { 
			// A missing file returns false without attempting a load.
			if ( !pFile.exists() ) {
				return false;
			}
			
			System.load( pFile.getAbsolutePath() );
			// Initialize is native to the library just loaded, so it must follow System.load. The
			// flag is set only after both calls succeed.
			Initialize();
			m_Loaded = 1;
			return true;
		}
		catch( Exception | UnsatisfiedLinkError e ) {
			MegaException MegEx = new MegaException ("Exception in 'loadDLLInProperty' for file name '" + pFile.getAbsolutePath() + "'. " + e.getMessage() );
			MegEx.printStackTrace();
			return false;
		}
	}
	
	/**
	 * <b>Utility method to create an URLClassLoader from the MegaSitePath and the parent loader specified in parameter.</b>
	 * @param pLoader The default ClassLoader
	 * @return URLClassLoader
	 */
	private static URLClassLoader buildLoader( ClassLoader pLoader ) {
		// Every "System" in the site path becomes "java", so "X:\\m\\System" gives "X:\\m\\java".
		// The classes directory and the lib jars come from there.
		File loMegaDir = new File( m_MegaSitePath.replace("System", "java") );
		File loClassesDir = new File( loMegaDir, "classes/" );
		File[] loLibs = new File( loMegaDir, "lib" ).listFiles();
		
		ArrayList<URL> loUrls = new ArrayList<URL>();
		if ( loClassesDir.exists() && loClassesDir.isDirectory() ) {
			try {
				loUrls.add(loClassesDir.toURI().toURL());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		// listFiles() returns null when the lib directory does not exist
		if ( loLibs != null ) {
			for ( File loLib : loLibs ) {
				// Only plain files whose names end with ".jar" are added.
				if ( loLib.exists() && loLib.isFile() && loLib.getName().endsWith(".jar") ) {
					try {
						loUrls.add( loLib.toURI().toURL() );
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		URL[] loPaths = new URL[loUrls.size()];
		loUrls.toArray( loPaths );
		return new URLClassLoader( loPaths, pLoader );
	}
	
	/**
	 * <b>Ensure loader exists.</b>
	 * @return boolean Success
	 */
	private static boolean ensureLoader() {
		if( m_ClassLoader == null ) {
			// The parent is the parent of this class's own loader, so lookups bypass the
			// application's class path and resolve against the site's java directory.
			m_ClassLoader = buildLoader( new MappModuleJNI().getClass().getClassLoader().getParent() );
		}
		return ( m_ClassLoader != null );
	}
	
	/**
	 * <b>Create a new instance of the given object type name.</b>
	 * @param pClassName Name of object type
	 * @return Object Instance
	 */
	public static Object newObject( String pClassName ) {
		Object loObj = null;
		if ( ensureLoader() ) {
			try {
				// The class needs a public no-argument constructor. Any failure gives null instead
				// of an exception.
				loObj = m_ClassLoader.loadClass( pClassName ).getConstructor().newInstance();
			} catch ( Exception e ) {
				// instance could not be created: null is returned
			}
		}
		return loObj;
	}
	
	/**
	 * <b>Create a new proxy instance of the given object type with the given handle.</b>
	 * @param pClassName Name of object type
	 * @param pHandle Handle of corresponding object
	 * @return Object Instance
	 * @throws Exception
	 */
	public static Object newProxy( String pClassName, long pHandle ) throws Exception {
		Object loProxy = null;
		if ( ensureLoader() ) {
			// The constructor must take a boxed Long, not a long. Failures propagate to the
			// caller.
			loProxy = m_ClassLoader.loadClass( pClassName ).getConstructor( Long.class ).newInstance( pHandle );
		}
		return loProxy;
	}
	
	/**
	 * <b>Refresh loader, e.g. in case of changes of MegaSitePath.</b>
	 */
	public static void refreshContext() {
		// Instances created earlier keep the loader that made them.
		m_ClassLoader = null;
	}
		
	/**
	 * <b>Sets "MegaSitePath" - gives possibility to set up modelling from different directory/installation.</b>
	 * @param pMegaSitePath MegaSitePath of the modelling installation
	 */
	public static void setMegaSitePath( String pMegaSitePath ) {
		// A null or empty argument keeps the previous path, but the load check still runs.
		if ( pMegaSitePath != null && !pMegaSitePath.equals("") ){
			m_MegaSitePath = pMegaSitePath;
		}
		MappModuleJNI.ensure();
	}

	/**
	 * <b>Returns a pointer to a modelling object.</b>
	 * @param pMegaSitePath MegaSitePath of the modelling installation
	 * @param pId Modelling Object Id
	 * @return long pointer to object
	 */
	public static long createPathInstance( String pMegaSitePath, int pId ) {
		MappModuleJNI.setMegaSitePath( pMegaSitePath );
		return MappModuleJNI.CreateInstance( pId );
	}
	
	/**
	 * <b>Returns a pointer to a modelling object.</b>
	 * @param pId Modelling Object Id
	 * @return long pointer to object
	 */
	public static long createPathInstance( int pId ) {
		MappModuleJNI.ensure();
		return MappModuleJNI.CreateInstance( pId );
	}
	
	// PROXY INTERNAL METHODS
	
	public static native long CreateInstance( int pId );
	public static native void AddRef( long l );
	public static native void ExplicitRelease( long l );
	public static native long ExplicitKeep( long l, int i );
	public static native void Release( long l );
	public static native int GetObjectClass( long l );
	/**
	 * loadJnibDLL calls this right after each successful load.
	 */
	public static native void Initialize();
	public static native boolean IsMemberName( long h, String name );
	public static native void InvokeMethod( long h, String name, Object data1, Object data2, Object data3, Object data4, Object data5, Object data6 );
	public static native Object InvokeFunction( long h, String name, Object data1, Object data2, Object data3, Object data4, Object data5, Object data6 );
	public static native void InvokePropertyPut( long h, String name, Object data1, Object data2, Object data3, Object data4, Object data5, Object data6 );
	public static native Object InvokePropertyGet( long h, String name, Object data1, Object data2, Object data3, Object data4, Object data5, Object data6 );
	public static native long NativeCast( long l, Object data );
	public static native int EnterScope();
	public static native void LeaveScope( int i );
	
	// OBSOLETE METHODS
	
	@Deprecated
	static void Ensure() {
		MappModuleJNI.ensure();
	}
	
	@Deprecated
	public static void SetMegaSitePath( String pMegaSitePath ) {
		MappModuleJNI.setMegaSitePath( pMegaSitePath );
	}
	
	@Deprecated
	public static long CreatePathInstance( String pMegaSitePath, int pId ) {
		return MappModuleJNI.createPathInstance( pMegaSitePath, pId );
	}
	
}
