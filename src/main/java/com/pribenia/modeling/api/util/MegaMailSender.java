package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaToolkit;

/**
 * MegaMailSender permet d'envoyer un mail.
 * MegaMailSender allows to send a mail.
 */
public class MegaMailSender
{
   /**
    * Every call below is forwarded by name to this COM object, and nothing is kept on the Java
    * side. A null given to the first constructor only fails at the first call.
    */
   MegaCOMObject m_mgcomMailSender;

   /**
    * Constructeur de la classe MegaMailSender
    * Contructor of the MegaMailSender class
    * 
    * @param mgcomMailSender : (object) Objet Megatool envoyé par megacad pour aller piloter sendmail
    *            (object)Megatool object sent by megacad in order to manage mails
    */
   public MegaMailSender(MegaCOMObject mgcomMailSender)
   {
      m_mgcomMailSender = mgcomMailSender;
   }

   /**
    * Constructeur de la classe MegaMailSender
    * Contructor of the MegaMailSender class
    * 
    * @param iMegaToolkit : (MegaToolkit) toolkit fournissant l'objet MegaMailSender
    *            (MegaToolkit) toolkit providing the MegaMailSender object
    */
   public MegaMailSender(MegaToolkit iMegaToolkit)
   {
      // The property value is cast straight away, so a result that is not a MegaCOMObject fails
      // here with ClassCastException rather than at the first mail call.
      m_mgcomMailSender = (MegaCOMObject) iMegaToolkit.invokePropertyGet("MegaMailSender");
   }

   /**
    * setSubject permet de définir le sujet du mail qu'on veut envoyer.
    * setSubject allows to define the subject of the mail we want to send.
    * 
    * @param strSubject : (string) sujet du mail ; subject of the mail
    */
   public void setSubject(String strSubject)
   {
      m_mgcomMailSender.invokeMethod("Subject", strSubject);
   }

   /**
    * enableHtml permet de définir le type du mail à envoyer ( true : le texte sera interprété comme du HTML )
    * enableHtml allows to define the type of the mail to send ( true : the text will be interpreted as HTML )
    * 
    * @param boolEnable : (boolean) si false on envoie en texte plein, si true on l'envoie en html ;
    *            if false we send a pure text, if true we send in html
    * 
    */
   public void enableHtml(boolean boolEnable)
   {
      // The flag is boxed because invokeMethod passes its arguments as objects to the COM side.
      m_mgcomMailSender.invokeMethod("EnableHtml", new Boolean(boolEnable));
   }

   /**
    * setBody permet de définir le corps du mail qu'on veut envoyer.
    * setBody allows to define the body of the mail we want to send
    * 
    * @param strBody : (string) setBody permet de définir le corps du mail qu'on veut envoyer. ;
    *            setBody allows to define the body of the mail we want to send
    * 
    */
   public void setBody(String strBody)
   {
      m_mgcomMailSender.invokeMethod("Body", strBody);
   }

   /**
    * setFrom permet de définir le champ from du mail qu'on veut envoyer.
    * setFrom allows to define the from field of the mail we want to send
    * 
    * @param iFrom : setFrom permet de définir le champ from du mail qu'on veut envoyer.; 
    * setFrom allows to define the from field of the mail we want to send
    * 
    */
   public void setFrom(String iFrom)
   {
      m_mgcomMailSender.invokeMethod("From", iFrom);
   }

   /**
    * setSender permet de définir le champ Sender du mail qu'on veut envoyer.
    * setSender allows to define the sender field of the mail we want to send
    * 
    * @param iSender : (string) setSender permet de définir le champ Sender du mail qu'on veut envoyer. ;
    *            setSender allows to define the sender field of the mail we want to send
    * 
    */
   public void setSender(String iSender)
   {
      m_mgcomMailSender.invokeMethod("Sender", iSender);
   }

   /**
    * Retourne des informations sur les destinataires.
    * Returns information about the recipients
    * 
    * @return MegaMailSender.StringCollection : Une instance de la classe StringCollection 
    *                                           an instance of the StringCollection class
    */
   public StringCollection getRecipents()
   {
      StringCollection strCollection = null;

      // Each call fetches the COM collection again and wraps it in a new StringCollection. Inserts
      // and removals through the wrapper act on that returned COM collection.
      MegaCOMObject mgcomStrCollection = (MegaCOMObject) m_mgcomMailSender.invokeFunction("Recipients");
      strCollection = new StringCollection(mgcomStrCollection);

      return strCollection;
   }

   /**
    * Retourne des informations sur les ccDestinataires.
    * Returns information about CCrecipients
    * 
    * @return StringCollection : Une instance de la classe StringCollection
    *          an instance of the StringCollection class
    */
   public StringCollection getRecipentsCc()
   {
      StringCollection strCollection = null;

      MegaCOMObject mgcomStrCollection = (MegaCOMObject) m_mgcomMailSender.invokeFunction("RecipientsCc");
      strCollection = new StringCollection(mgcomStrCollection);

      return strCollection;
   }

   /**
    * Retourne des informations surles BccDestinataires.
    * Returns information about BCC recipients.
    * 
    * @return StringCollection : Une instance de la classe StringCollection 
    *          an instance of the StringCollection class
    */
   public StringCollection getRecipentsBcc()
   {
      StringCollection strCollection = null;

      MegaCOMObject mgcomStrCollection = (MegaCOMObject) m_mgcomMailSender.invokeFunction("RecipientsBcc");
      strCollection = new StringCollection(mgcomStrCollection);

      return strCollection;
   }

   /**
    * Retourne les noms de fichiers attachés au message.
    * Returns the file names attached to the message
    * Note: c'est une fonction obsolète, utiliser getAttachments()
    * It is an obsolete function use getAttachments() 
    * @return StringCollection : Une instance de la classe StringCollection 
    *          an instance of the StringCollection class
    */
   public StringCollection getAttachements()
   {
      // Same result as getAttachments, which it simply delegates to.
      return getAttachments();
   }

   /**
    * Retourne les noms de fichiers attachés au message.
    * Returns the file names attached to the message
    * 
    * @return StringCollection : Une instance de la classe StringCollection 
    *          an instance of the StringCollection class
    */
   public StringCollection getAttachments()
   {
      StringCollection strCollection = null;

      MegaCOMObject mgcomStrCollection = (MegaCOMObject) m_mgcomMailSender.invokeFunction("Attachments");

      strCollection = new StringCollection(mgcomStrCollection);

      return strCollection;
   }

   /**
    * Active ou désactive le mode dialogue.
    * Enables or disables the dialog mode.
    * 
    * @param bool : (boolean) true pour activer le mode dialogue ; true to enable the dialog mode
    */
   public void setDialogMode(boolean bool)
   {
      m_mgcomMailSender.invokeMethod("DialogMode", new Boolean(bool));
   }

   /**
    * Définit le contexte de l'interface utilisateur.
    * Sets the user interface context.
    * 
    * @param iComHwnd : (MegaCOMObject) iComHwnd le contexte de l'interface utilisateur
    *            (MegaCOMObject) iComHwnd the user interface context 
    * 
    * @return Boolean : Retour à true si succes and false if fail
    */
   public Boolean setUiContext(MegaCOMObject iComHwnd)
   {
      // The result is cast, not unboxed, so a null from the COM call comes back as null instead of
      // throwing.
      return ((Boolean) m_mgcomMailSender.invokeFunction("SetUIContext", iComHwnd));

   }

   /**
    * Permet d'envoyer le mail.
    * Allows to send the mail
    */
   public void send()
   {
      // Subject, body, recipients and attachments are held by the COM object from the earlier
      // calls, so they must be set before sending. Only the COM method name differs between send,
      // mapiSend and smtpSend.
      m_mgcomMailSender.invokeMethod("Send");
   }

   /**
    * Permet d'envoyer le mail via MAPI.
    * Allows to send the mail via MAPI
    */
   public void mapiSend()
   {
      m_mgcomMailSender.invokeMethod("MAPISend");
   }

   /**
    * Permet d'envoyer le mail via SMTP.
    * Allows to send the mail via SMTP
    */
   public void smtpSend()
   {
      m_mgcomMailSender.invokeMethod("SMTPSend");
   }

   /**
    * La classe StringCollection facilite l'accès aux différentes collections.
    * The class StringCollection allows access for the differents collections
    * 
    */
   public class StringCollection {

      /**
       * An inner, non-static class whose constructor is package-private, so instances come from
       * the MegaMailSender getters and keep a reference to their MegaMailSender.
       */
      MegaCOMObject m_mgcomStringCollection;

      /**
       * Constructeur de la classe StringCollection
       * Contructor of the StringCollection class
       * 
       * @param iMegaStringCollection : (MegaCOMObject) Objet Megatool envoyé par megacad pour aller piloter la collection
       *            (MegaCOMObject) Megatool object sent by megacad in order to manage the collection
       * 
       */
      StringCollection(MegaCOMObject iMegaStringCollection)
      {
         m_mgcomStringCollection = iMegaStringCollection;
      }

      /**
       * Retourne l'élément de la collection ayant l'indice spécifié.
       * Get an item from collection with an index.
       * @param iIndex : (int) iIndex : Indice de l'élément à fournir.
       *                      Index of the element to provide.
       * @return String : Valeur de l'élément
       *                  Value of the element
       */
      public String getItem(int iIndex)
      {
         // The index is passed unchanged, with no range check on the Java side. An item that is
         // not a String throws ClassCastException.
         return (String) m_mgcomStringCollection.invokeFunction("Item", new Integer(iIndex));

      }

      /**
       * Retourne le nombre d'éléments dans la collection 
       * Returns information about the number of elements in the collection.
       * @return int : Nombre d'éléments 
       *               Number of elements
       */
      public int getCount()
      {
         // Unboxed directly, so a null result from Count throws NullPointerException.
         return ((Integer) m_mgcomStringCollection.invokeFunction("Count")).intValue();
      }

      /**
       * Insère une valeur dans la collection.
       * Insert a value in the collection.
       * 
       * @param iItem : (string) iItem : Valeur à insérer
       */
      public void insert(String iItem)
      {
         m_mgcomStringCollection.invokeMethod("Insert", iItem);
      }

      /**
       * Supprime un élément existant dans la collection 
       * Delete an items in the collection.
       * 
       * @param iIndex : (int) iIndex : Indice de l'élément à supprimer
       *            (int) iIndex : Index of the element to delete
       */
      public void remove(int iIndex)
      {
         // Uses the same index convention as getItem, passed through unchecked.
         m_mgcomStringCollection.invokeMethod("Remove", new Integer(iIndex));
      }

   }
}
