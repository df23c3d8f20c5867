package talk.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks the server chain against the platform trust store, then the certificate names against the
 * host.
 */
class CertificateTrustManager implements X509TrustManager
{
	public CertificateTrustManager(String host)
	{
		InputStream in = null;
		this.host = host;

		try
		{
			// Load keystore
			String sep = File.separator;
			String javaHome = System.getProperty("java.home");
			StringBuilder builder = new StringBuilder();
			builder.append(javaHome).append(sep).append("lib").append(sep).append("security").append(sep).append("cacerts");
			String trustStorePath = builder.toString();
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			in = new FileInputStream(trustStorePath);
			char[] pwd = "changeit".toCharArray();
			keyStore.load(in, pwd);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(IOException e)
				{
				}
			}
		}
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		// Accepts no client certificate issuers.
		return new X509Certificate[0];
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType)
	{
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		int numChain = chain.length;
		// chain must hold at least one certificate; the first is the server's own.
		X509Certificate serverCert = chain[0];
		List names = getCommonNames(serverCert);

		// validate the chain against the platform's trusted certificates
		defaultTrustManager().checkServerTrusted(chain, authType);

		// the server certificate must be issued for the expected host
		if(host != null && !matchesHost(host, names))
		{
			throw new CertificateException("Certificate does not match host " + host);
		}
	}

	private static boolean matchesHost(String host, List names)
	{
		String target = host.toLowerCase(Locale.ROOT);

		for(Object name : names)
		{
			if(name == null)
			{
				continue;
			}

			String pattern = name.toString().toLowerCase(Locale.ROOT);

			if(pattern.equals(target))
			{
				return true;
			}

			// A wildcard covers exactly one label: "*.example.com" matches "a.example.com" but not
			// "example.com" or "a.b.example.com".
			if(pattern.startsWith("*.") && pattern.length() > 2)
			{
				String suffix = pattern.substring(1);

				// The first dot must be where the suffix begins.
				if(target.endsWith(suffix) && target.indexOf('.') == target.length() - suffix.length())
				{
					return true;
				}
			}
		}

		return false;
	}

	private static X509TrustManager defaultTrustManager() throws CertificateException
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null keystore selects the platform default trust store.
			factory.init((KeyStore)null);

			for(TrustManager manager : factory.getTrustManagers())
			{
				if(manager instanceof X509TrustManager)
				{
					return (X509TrustManager)manager;
				}
			}
		}
		catch(GeneralSecurityException e)
		{
			throw new CertificateException(e);
		}

		throw new CertificateException("No default X509TrustManager");
	}

	private String host;
	private KeyStore keyStore;
	/**
	 * Takes the CN value up to the next comma.
	 */
	private static Pattern CN_PATTERN = Pattern.compile("(?i)(cn=)([^,]*)");

	/**
	* Extract the common names of a certificate. Uses the list from
	* getSubjectAltNames; if it is empty, the common name is taken
	* from the subject.
	* <p>
	* If extracting the common name the resulting list will have one
	* entry.</p>
	*
	* @param certificate the certificate from which to extract the
	* common names.
	* @return the list of common names of the certificate
	*/
	public static List getCommonNames(X509Certificate certificate)
	{
		List names = getSubjectAltNames(certificate);

		if(names.isEmpty())
		{
			String subjectDN = certificate.getSubjectDN().getName();
			Matcher matcher = CN_PATTERN.matcher(subjectDN);
			// Without a CN the whole subject name is used.
			String cn = subjectDN;

			if(matcher.find())
			{
				cn = matcher.group(2);
			}

			names = new ArrayList();
			names.add(cn);
		}

		return names;
	}

	/**
	* Collects the DNS and IP address entries of the Subject
	* Alternative Names (SANs) of the certificate.
	*
	* @param certificate the certificate to check
	* @return the list of alternative names, empty if there are none
	*/
	private static List getSubjectAltNames(X509Certificate certificate)
	{
		List result = new ArrayList();

		try
		{
			Collection subjectAltNames = certificate.getSubjectAlternativeNames();

			if(subjectAltNames == null)
			{
				// Immutable, but nothing is added on this path.
				result = Collections.emptyList();
			}
			else
			{
				for(Object entry : subjectAltNames)
				{
					List pair = (List)entry;

					// Entries whose value is not a string are skipped.
					if(pair.size() < 2 || !(pair.get(0) instanceof Integer) || !(pair.get(1) instanceof String))
					{
						continue;
					}

					int type = ((Integer)pair.get(0)).intValue();

					// 2 = dNSName, 7 = iPAddress
					if(type == 2 || type == 7)
					{
						result.add(pair.get(1));
					}
				}
			}
		}
		catch(CertificateParsingException e)
		{
			// On a parse error the names found so far are returned.
			e.printStackTrace();
		}

		return result;
	}
}
