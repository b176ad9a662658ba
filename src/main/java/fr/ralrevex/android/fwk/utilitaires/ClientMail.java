/*
 * Builds an HTML e-mail with optional file attachments and sends it over SMTP through JavaMail,
 * taking server, account and security settings from the default SharedPreferences. Callers
 * construct it, add any attachments, set the recipients, then call send. send calls setProperties,
 * which reads the preferences into fields and builds the session properties. sendMessage then
 * validates the addresses, puts the HTML body in front of the attachments and hands the message to
 * Transport. The class is its own Authenticator, so the session reads the stored user and password
 * back through getPasswordAuthentication.
 */
package fr.ralrevex.android.fwk.utilitaires;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fr.ralrevex.android.fwk.R;

import java.util.Date;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Subclassing Authenticator lets the instance itself be passed to Session.getInstance, which then
 * asks it for credentials whenever mail.smtp.auth is true.
 */
public class ClientMail extends Authenticator {
	/**
	 * Replaced by the preference value each time setProperties runs, so the address given to the
	 * constructor is not the one used as sender.
	 */
	private String _mySourceAdd;
	private String _myObjet;
	private String _myMessage;
	private String _myUser;
	private String _myPwd;
	/**
	 * Holds the attachment parts; sendMessage inserts the HTML body at index 0 of this same
	 * multipart.
	 */
	private Multipart _myMessageObject;
	/**
	 * Must be set through setDesAddressTab before send, which reads its length in both branches.
	 */
	private String[] _myDesAddressTab;
	/**
	 * Set by setProperties from preferences; it selects the check made in send and becomes the
	 * mail.smtp.auth property.
	 */
	private boolean _myReqAuth;
	private Context _myContext;

	public ClientMail(Context pContext, String pSourceAdd, String pObject, String pMessage) {
		_myContext = pContext;
		_myMessageObject = new MimeMultipart();

		this._mySourceAdd = pSourceAdd;
		this._myObjet = pObject;
		this._myMessage = pMessage;

		// ajoute les gestionnaire de MIME type
		MailcapCommandMap lCommandMap = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
		lCommandMap.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
		lCommandMap.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
		lCommandMap.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
		lCommandMap.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
		lCommandMap.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
		CommandMap.setDefaultCommandMap(lCommandMap);

	}

	/**
	 * Returns true only after sendMessage completes. It returns false without sending when the
	 * user is empty or no recipient is set. Missing settings, an invalid address or a transport
	 * failure surface as exceptions instead.
	 */
	public boolean send() throws Exception {
		boolean lIsSent = false;

		Properties lProps = setProperties();

		// Si il y a besoin d'une authentification les login et mot de passe
		// doivent etre present
		// Si pas besoin d'une authentification, le login est present
		if (_myReqAuth) {
			// With authentication, setProperties has already thrown on an empty password, so in
			// practice this checks the user and the recipient count.
			if ((_myUser != null) && !_myUser.equals("") && (_myPwd != null) && !_myPwd.equals("") && _myDesAddressTab.length > 0) {
				sendMessage(lProps);
				lIsSent = true;
			}
		} else {
			// Without authentication the password is never checked, only the user and at least one
			// recipient.
			if ((_myUser != null) && !_myUser.equals("") && _myDesAddressTab.length > 0) {
				sendMessage(lProps);
				lIsSent = true;
			}
		}

		return lIsSent;
	}

	/**
	 * Concatène le fichier joint au message
	 * 
	 * @param pAttachment
	 * @throws MessagingException
	 */
	public void addAttachment(Attachment pAttachment) throws MessagingException {

		BodyPart lMessageBodyPart = new MimeBodyPart();
		// FileDataSource reads the file only when the message is written, so the file must still
		// exist when send runs.
		DataSource lSource = new FileDataSource(pAttachment.myFile);
		lMessageBodyPart.setDataHandler(new DataHandler(lSource));
		// myCid is used both as the attachment's file name and as its Content-ID, so the HTML body
		// can refer to the part as cid:<myCid>.
		lMessageBodyPart.setFileName(pAttachment.myCid);
		lMessageBodyPart.setDisposition(pAttachment.myDisposition);
		lMessageBodyPart.setHeader("Content-ID", "<" + pAttachment.myCid + ">");
		_myMessageObject.addBodyPart(lMessageBodyPart);
	}

	/**
	 * Configure le message du mail et envoi celui-ci
	 */
	private void sendMessage(Properties pProps) throws Exception {

		// Passing this as Authenticator is what makes getPasswordAuthentication supply _myUser and
		// _myPwd to the SMTP login.
		Session lSession = Session.getInstance(pProps, this);

		// -- Create a new message --
		MimeMessage lMessage = new MimeMessage(lSession);

		// -- Set the FROM and TO fields --
		if (Utils.isValidEmailAddress(_mySourceAdd)) {

			lMessage.setFrom(new InternetAddress(_mySourceAdd));
			// One slot per recipient, each trimmed and validated in turn; the first invalid
			// address throws an exception naming it, before anything is sent.
			InternetAddress[] lAddressTo = new InternetAddress[_myDesAddressTab.length];

			for (int i = 0; i < _myDesAddressTab.length; i++) {
				String lAddDes = _myDesAddressTab[i].trim();
				if (Utils.isValidEmailAddress(lAddDes)) {
					lAddressTo[i] = new InternetAddress(lAddDes);
				} else {
					throw new Exception(_myContext.getString(R.string.EmailValidityAddress) +" : "+ lAddDes);
				}
			}
			lMessage.setRecipients(Message.RecipientType.TO, lAddressTo);
			lMessage.setSubject(_myObjet);
			lMessage.setSentDate(new Date());

			// create the Multipart and add its parts to it
			// create and fill the  first message part
			BodyPart lMessageBodyPart = new MimeBodyPart();

			// Set the body to the content
			lMessageBodyPart.setContent(_myMessage, "text/html; charset=utf-8");
			// Index 0 puts the body ahead of every attachment added earlier through addAttachment.
			_myMessageObject.addBodyPart(lMessageBodyPart,0);

			// Put parts in message
			lMessage.setContent(_myMessageObject);

			// -- Send the message --
			Transport.send(lMessage);

		} else {
			throw new Exception(_myContext.getString(R.string.EmailValidityAddress) +" : "+ _mySourceAdd);
		}
	}

	@Override
	public javax.mail.PasswordAuthentication getPasswordAuthentication() {
		return new javax.mail.PasswordAuthentication(_myUser, _myPwd);
	}

	/**
	 * Init les parametres d'envoi de l'application.
	 * 
	 */
	private Properties setProperties() throws Exception {
		Properties props = new Properties();

		// lecture des preference
		SharedPreferences lPrefs =  PreferenceManager.getDefaultSharedPreferences(_myContext);

		// On verifie si c'est au mail ou a l'application de controler le login
		// / mdp
		String lEmailReqAuth = _myContext.getString(R.string.pref_Email_RequiredAuth_Key);
		_myReqAuth = lPrefs.getBoolean(lEmailReqAuth, true);

		String lKeyUser = _myContext.getString(R.string.pref_Email_User_Key);
		_mySourceAdd = lPrefs.getString(lKeyUser, null);
		if (_mySourceAdd != null) {
			_mySourceAdd = _mySourceAdd.trim();
		}
		if ((_mySourceAdd == null) || "".equals(_mySourceAdd)) {
			throw new Exception(_myContext.getString(R.string.EmailEmptyUser));
		}

		// On prend le user s'il n'est pas defini
		String lAccountAuth = _myContext.getString(R.string.pref_Account_Authentification_Key);
		// When no separate account login is stored, the trimmed sender address doubles as the SMTP
		// user.
		_myUser = lPrefs.getString(lAccountAuth, _mySourceAdd);

		String lKeyPWD = _myContext.getString(R.string.pref_Email_PWD_Key);
		_myPwd = lPrefs.getString(lKeyPWD, null);

		if (_myReqAuth) {
			// Si le login/mdp passe par l'application, on verifie qu'il n'est
			// pas nul
			if ((_myPwd == null) || "".equals(_myPwd)) {
				throw new Exception(_myContext.getString(R.string.EmailEmptyPWD));
			}
		}

		String lKeySmtp = _myContext.getString(R.string.pref_Email_SMTP_Key);
		String lSmtp = lPrefs.getString(lKeySmtp, null);
		if ((lSmtp == null) || "".equals(lSmtp)) {
			throw new Exception(_myContext.getString(R.string.EmailEmptySMTP));
		}

		String lKeySmtpPort = _myContext.getString(R.string.pref_Email_SMTPPort_Key);
		String lSmtpPort = lPrefs.getString(lKeySmtpPort, null);
		if ((lSmtpPort == null) || "".equals(lSmtpPort)) {
			throw new Exception(_myContext.getString(R.string.EmailEmptySMTPPort));
		}

		// Configuration par default

		props.put("mail.smtp.host", lSmtp);
		props.put("mail.smtp.port", lSmtpPort);
		props.put("mail.smtp.auth", String.valueOf(_myReqAuth));

		// The two boolean preferences only supply the default for the security-type preference
		// when that preference is absent. SSL wins over TLS, and both default to true, so with
		// nothing stored the result is SSL. Example: SSL false, TLS true and no security type
		// stored gives the TLS value, which enables STARTTLS below.
		boolean lUsedTLS = lPrefs.getBoolean(_myContext.getString(R.string.pref_Email_TLS_Key), true);
		boolean lIsUsedSSL = lPrefs.getBoolean(_myContext.getString(R.string.pref_Email_SSL_Key), true);

		String lAncientValueUsed;

		if(lIsUsedSSL){
			lAncientValueUsed = _myContext.getString(R.string.pref_MailSecurity_SSL);
		}else if(lUsedTLS){
			lAncientValueUsed = _myContext.getString(R.string.pref_MailSecurity_TLS);
		}else{
			lAncientValueUsed = _myContext.getString(R.string.pref_MailSecurity_NONE);
		}

		String lSecurityType = lPrefs.getString(_myContext.getString(R.string.pref_MailSecurity_Key), lAncientValueUsed);



		// SSL types open the connection through an SSLSocketFactory from the start, while TLS
		// types upgrade a plain connection with STARTTLS. The two ALL_CERTIFICATES types also set
		// mail.smtp.ssl.trust to "*". Any other value, such as the NONE type, adds none of these
		// properties.
		if (_myContext.getString(R.string.pref_MailSecurity_SSL).equals(lSecurityType)) {
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		} else if ( _myContext.getString(R.string.pref_MailSecurity_SSL_ALL_CERTIFICATES).equals(lSecurityType)) {
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.put("mail.smtp.ssl.trust", "*");
		} else if ( _myContext.getString(R.string.pref_MailSecurity_TLS).equals(lSecurityType)) {
			props.put("mail.smtp.starttls.enable", "true");
		} else if ( _myContext.getString(R.string.pref_MailSecurity_TLS_ALL_CERTIFICATES).equals(lSecurityType)) {
			props.put("mail.smtp.starttls.enable", true);
			props.put("mail.smtp.ssl.trust", "*");
		}
		return props;
	}

	public void setDesAddressTab(String[] pDesAddressTab) {
		_myDesAddressTab = pDesAddressTab;
	}
}
