/*
 * Builds the Java source of a JMS client class through the Jot source model and adds it to the
 * project. generate() is the entry point. It reads the class name, package and options from the
 * JmsWizardState passed to setJmsWizardState, and declares the class public and implementing
 * MessageListener. It then calls generateFields, generateGetContext, either generateP2p or
 * generatePubSub, and generateComments, and finally commits the source file. Each path emits a
 * chain of lazily initialising getters, a send or publish method, onMessage and close, each placed
 * after the method the previous step returned. The method bodies are plain statement strings
 * naming the fields, accessors and imports that the other steps generate, so those names must stay
 * in step across methods.
 */
package com.borland.jbuilder.wizard.jms;

import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotIf;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;

import java.lang.reflect.Modifier;

import javax.swing.JOptionPane;

/**
 * The class responsible to generate the code for the generated class.
 * When done, it returns a FileNode.
 *
 */

public class JmsGenerator {

  /**
   * Holds every choice that shapes the output: class name, package, messaging style, transaction
   * and acknowledgement settings, JNDI names and durability. Every generating method reads it, so
   * it must be set before generate() runs.
   */
  private JmsWizardState jmsWizardState;
  
  /**
   * Emits the publish/subscribe methods in dependency order: connection factory, connection,
   * session, topic, publisher, subscriber, then publishText, onMessage and close. Each call
   * returns the method it added, and that method is passed on as the marker for the next call.
   */
  protected void generatePubSub(JotSourceFile sourceFile, JotClassSource classSource) {
    // A null marker is passed to the first call only; every later call gets the method the
    // previous call returned.
    JotMarker marker = null;
    marker = generateGetTopicConnectionFactory(classSource, marker);
    marker = generateGetTopicConnection(classSource, marker);      
    marker = generateGetTopicSession(classSource, marker);
    marker = generateGetTopic(classSource, marker);
    marker = generateGetTopicPublisher(classSource, marker);
    marker = generateGetTopicSubscriber(classSource, marker);
    marker = generatePublishText(classSource, marker);
    // true makes onMessage commit through getTopicSession(false) instead of getQueueSession().
    marker = generateOnMessage(classSource, marker, true);
    generateClose(classSource, marker);
  }
  
  /**
   * Point-to-point counterpart of generatePubSub. It emits the same chain with queue types and
   * sendText, and passes false to generateOnMessage so the commit goes through the queue session.
   */
  protected void generateP2p(JotSourceFile sourceFile, JotClassSource classSource) {

    JotMarker marker = null;
    marker = generateGetQueueConnectionFactory(classSource, marker);
    marker = generateGetQueueConnection(classSource, marker);      
    marker = generateGetQueueSession(classSource, marker);
    marker = generateGetQueue(classSource, marker);
    marker = generateGetQueueSender(classSource, marker);
    marker = generateGetQueueReceiver(classSource, marker);
    marker = generateSendText(classSource, marker);
    marker = generateOnMessage(classSource, marker, false);
    generateClose(classSource, marker);
  }

  /**
   * Emits a public close() that null-checks and closes each JMS object the generated class may
   * have created lazily. Because of the null checks, calling close() before, say, a receiver was
   * ever requested does not throw. Each if is added after the previous one, so the statements
   * appear in the order written here.
   */
  protected JotMarker generateClose(JotClassSource classSource, JotMarker marker) {
      JotMethodSource method = classSource.addMethod(marker, false, "void", "close");
      method.setModifiers(Modifier.PUBLIC);
      method.addThrowSpecifier(null, false, "Exception");
      JotCodeBlock codeBlock = method.getCodeBlock();

      // The order is producer, consumer, session, connection, so each object is closed before the
      // one it was created from.
      if (jmsWizardState.isP2p()) {
          JotIf jotIf = codeBlock.addIfStatement(null, false, "queueSender != null");
          jotIf.getCodeBlock().addStatement(null, false, "queueSender.close()");
          jotIf = codeBlock.addIfStatement(jotIf, false, "queueReceiver != null");
          jotIf.getCodeBlock().addStatement(null, false, "queueReceiver.close()");
          jotIf = codeBlock.addIfStatement(jotIf, false, "queueSession != null");
          jotIf.getCodeBlock().addStatement(null, false, "queueSession.close()");
          jotIf = codeBlock.addIfStatement(jotIf, false, "queueConnection != null");
          jotIf.getCodeBlock().addStatement(null, false, "queueConnection.close()");
      } else {
          JotIf jotIf = codeBlock.addIfStatement(null, false, "topicPublisher != null");
          jotIf.getCodeBlock().addStatement(null, false, "topicPublisher.close()");
          jotIf = codeBlock.addIfStatement(jotIf, false, "topicSubscriber != null");
          jotIf.getCodeBlock().addStatement(null, false, "topicSubscriber.close()");
          jotIf = codeBlock.addIfStatement(jotIf, false, "topicSession != null");
          jotIf.getCodeBlock().addStatement(null, false, "topicSession.close()");
          jotIf = codeBlock.addIfStatement(jotIf, false, "topicConnection != null");
          jotIf.getCodeBlock().addStatement(null, false, "topicConnection.close()");
      }     
      return method;
  }
  
  
  
  /**
   * Emits the MessageListener callback. It is a type-dispatch chain over the five JMS message
   * subtypes, with a comment from ResourceText inside each branch, followed by a conditional
   * commit. The generated method declares no throws clause, since JMS's onMessage allows no
   * checked exceptions.
   */
  protected JotMarker generateOnMessage(JotClassSource classSource, JotMarker marker, boolean pubsub) {
    JotMethodSource method = classSource.addMethod(marker, false, "void", "onMessage");
    method.setModifiers(Modifier.PUBLIC);
    method.addParameter(null, false, "Message", "message");
    
    JotCodeBlock codeBlock = method.getCodeBlock();
    // The trailing true gives this if an else branch. Each following test is added inside the
    // previous else block, which yields if / else if / ... for BytesMessage, MapMessage,
    // ObjectMessage, StreamMessage and TextMessage.
    JotIf jotIf = codeBlock.addIfStatement(null, false, "message instanceof BytesMessage", true);
    JotIf firstJotIf = jotIf;
    JotStatement statement = jotIf.getCodeBlock().addStatement(null, false, "BytesMessage bytesMessage = (BytesMessage) message");
    jotIf.getCodeBlock().addComment(statement, false, 1, ResourceText.getMessage(49));
    
    jotIf = jotIf.getElse().getCodeBlock().addIfStatement(jotIf, false, "message instanceof MapMessage", true);
    statement = jotIf.getCodeBlock().addStatement(null, false, "MapMessage mapMessage = (MapMessage) message");
    jotIf.getCodeBlock().addComment(statement, false, 1, ResourceText.getMessage(50));
    
    jotIf = jotIf.getElse().getCodeBlock().addIfStatement(jotIf, false, "message instanceof ObjectMessage", true);
    statement = jotIf.getCodeBlock().addStatement(null, false, "ObjectMessage objectMessage = (ObjectMessage) message");
    jotIf.getCodeBlock().addComment(statement, false, 1, ResourceText.getMessage(51));
    
    jotIf = jotIf.getElse().getCodeBlock().addIfStatement(jotIf, false, "message instanceof StreamMessage", true);
    statement = jotIf.getCodeBlock().addStatement(null, false, "StreamMessage streamMessage = (StreamMessage) message");
    jotIf.getCodeBlock().addComment(statement, false, 1, ResourceText.getMessage(52));
    
    // No trailing true here, so the TextMessage test is the last link and has no else; other
    // message types fall through untouched.
    jotIf = jotIf.getElse().getCodeBlock().addIfStatement(jotIf, false, "message instanceof TextMessage");
    statement = jotIf.getCodeBlock().addStatement(null, false, "TextMessage textMessage = (TextMessage) message");
    jotIf.getCodeBlock().addComment(statement, false, 1, ResourceText.getMessage(53));
    
    jotIf = null;    
    // The publish/subscribe text asks for the session with consumer false. The queue session
    // getter takes no argument.
    String text = "getTopicSession(false).commit()";
    if (!pubsub) {
        text = "getQueueSession().commit()";
    }
    
    // Placed after the whole if chain, so the commit runs for every message type. The try/catch is
    // needed because the session getters declare throws Exception, which onMessage cannot rethrow;
    // failures are only printed.
    JotTry jotTry = codeBlock.addTryStatement(firstJotIf, false, "Exception", "ex");
    jotTry.getCodeBlock().addIfStatement(firstJotIf, false, "isTransacted()").getCodeBlock().addStatement(null, false, text);
    jotTry.getCatches()[0].getCodeBlock().addStatement(null, false, "ex.printStackTrace()");
        
    return method;
  }   
  
  /**
   * Emits sendText(String) for the point-to-point class. It builds a TextMessage from the lazily
   * created queue session, clears it, sets the text, and sends it through the lazily created
   * sender. These getters pull in the session, connection, factory and queue on first use.
   */
  protected JotMarker generateSendText(JotClassSource classSource, JotMarker marker) {
    JotMethodSource method = classSource.addMethod(marker, false, "void", "sendText");
    method.addParameter(null, false, "String", "message");
    method.setModifiers(Modifier.PUBLIC);
    method.addThrowSpecifier(null, false, "Exception");

    JotCodeBlock codeBlock = method.getCodeBlock();

    JotStatement statement = codeBlock.addStatement(null, false, "TextMessage textMessage = getQueueSession().createTextMessage()");
    statement = codeBlock.addStatement(statement, false, "textMessage.clearBody()");
    statement = codeBlock.addStatement(statement, false, "textMessage.setText(message)");
    statement = codeBlock.addStatement(statement, false, "getQueueSender().send(textMessage)");
    // In a transacted session the send is not delivered until commit, so the generated code
    // commits right after sending whenever isTransacted() is true.
    codeBlock.addIfStatement(statement, false, "isTransacted()").getCodeBlock().addStatement(null, false, "getQueueSession().commit()");
    return method;
  }

  /**
   * Publish/subscribe version of sendText. It builds a TextMessage, publishes it through
   * getTopicPublisher(), and commits when transacted.
   */
  protected JotMarker generatePublishText(JotClassSource classSource, JotMarker marker) {
    JotMethodSource method = classSource.addMethod(marker, false, "void", "publishText");
    method.addParameter(null, false, "String", "message");
    method.setModifiers(Modifier.PUBLIC);
    method.addThrowSpecifier(null, false, "Exception");

    JotCodeBlock codeBlock = method.getCodeBlock();

    // consumer false is passed because this is the producing side. getTopicConnection uses the
    // flag only to decide whether to set the client ID.
    JotStatement statement = codeBlock.addStatement(null, false, "TextMessage textMessage = getTopicSession(false).createTextMessage()");
    statement = codeBlock.addStatement(statement, false, "textMessage.clearBody()");
    statement = codeBlock.addStatement(statement, false, "textMessage.setText(message)");
    statement = codeBlock.addStatement(statement, false, "getTopicPublisher().publish(textMessage)");
    codeBlock.addIfStatement(statement, false, "isTransacted()").getCodeBlock().addStatement(null, false, "getTopicSession(false).commit()");
    return method;
  }
  
  /**
   * Emits getQueueReceiver(), the call that starts receiving. On the first call it creates a
   * receiver for getQueue(), registers the generated instance as its MessageListener so onMessage
   * gets each message, and starts the connection. Later calls return the cached receiver without
   * repeating these steps.
   */
  protected JotMarker generateGetQueueReceiver(JotClassSource classSource, JotMarker marker) {
      JotMethodSource method = classSource.addMethod(marker, false, "QueueReceiver", "getQueueReceiver");
      method.setModifiers(Modifier.PUBLIC);
      method.addThrowSpecifier(null, false, "Exception");

      JotIf jotIf = method.getCodeBlock().addIfStatement(null, false, "queueReceiver == null");
      JotStatement statement = jotIf.getCodeBlock().addStatement(null, false, "queueReceiver = getQueueSession().createReceiver(getQueue())");
      statement = jotIf.getCodeBlock().addStatement(statement, false, "queueReceiver.setMessageListener(this)");
      // Asynchronous delivery to the listener only begins once the connection is started, so this
      // statement must stay after setMessageListener.
      jotIf.getCodeBlock().addStatement(statement, false, "getQueueConnection().start()");

      method.getCodeBlock().addStatement(jotIf, false, "return queueReceiver");
      return method;
  } 
  
  /**
   * Emits getTopicSubscriber(), the publish/subscribe entry point for receiving. On the first call
   * it creates a durable or non-durable subscriber, registers the instance as listener, and starts
   * the connection, with consumer true throughout.
   */
  protected JotMarker generateGetTopicSubscriber(JotClassSource classSource, JotMarker marker) {
    JotMethodSource method = classSource.addMethod(marker, false, "TopicSubscriber", "getTopicSubscriber");
    method.setModifiers(Modifier.PUBLIC);
    method.addThrowSpecifier(null, false, "Exception");
    
    JotIf jotIf = method.getCodeBlock().addIfStatement(null, false, "topicSubscriber == null");
    // The trailing true adds an else. A durable subscription uses getDurableName() as its name;
    // otherwise a plain subscriber on getTopic() is created.
    JotIf internalJotIf = jotIf.getCodeBlock().addIfStatement(null, false, "isDurable()", true);
    internalJotIf.getCodeBlock().addStatement(null, false, "topicSubscriber = getTopicSession(true).createDurableSubscriber(getTopic(), getDurableName())");
    internalJotIf.getElse().getCodeBlock().addStatement(null, false, "topicSubscriber = getTopicSession(true).createSubscriber(getTopic())");
    JotStatement statement = jotIf.getCodeBlock().addStatement(internalJotIf, false, "topicSubscriber.setMessageListener(this)");
    jotIf.getCodeBlock().addStatement(statement, false, "getTopicConnection(true).start()");    
    
    method.getCodeBlock().addStatement(jotIf, false, "return topicSubscriber");
    return method;
  }

  /**
   * Emits a lazy getQueueSender() that creates a sender for getQueue() on the queue session once,
   * then returns the cached field.
   */
  protected JotMarker generateGetQueueSender(JotClassSource classSource, JotMarker marker) {
    JotMethodSource method = classSource.addMethod(marker, false, "QueueSender", "getQueueSender");
    method.setModifiers(Modifier.PUBLIC);
    method.addThrowSpecifier(null, false, "Exception");

    JotIf jotIf = method.getCodeBlock().addIfStatement(null, false, "queueSender == null");
    jotIf.getCodeBlock().addStatement(null, false, "queueSender = getQueueSession().createSender(getQueue())");

    method.getCodeBlock().addStatement(jotIf, false, "return queueSender");
    return method;
  }

  /**
   * Emits a lazy getTopicPublisher() built on the producer-side session (consumer false) and
   * getTopic().
   */
  protected JotMarker generateGetTopicPublisher(JotClassSource classSource, JotMarker marker) {
    JotMethodSource method = classSource.addMethod(marker, false, "TopicPublisher", "getTopicPublisher");
    method.setModifiers(Modifier.PUBLIC);
    method.addThrowSpecifier(null, false, "Exception");

    JotIf jotIf = method.getCodeBlock().addIfStatement(null, false, "topicPublisher == null");
    jotIf.getCodeBlock().addStatement(null, false, "topicPublisher = getTopicSession(false).createPublisher(getTopic())");    
    method.getCodeBlock().addStatement(jotIf, false, "return topicPublisher");
    return method;
  }

  /**
   * Emits a lazy getQueue() that looks up the queueName field through getContext() and casts the
   * result to Queue. A lookup or cast failure propagates out through the throws Exception clause.
   */
  protected JotMarker generateGetQueue(JotClassSource classSource, JotMarker marker) {
    JotMethodSource method = classSource.addMethod(marker, false, "Queue", "getQueue");
    method.setModifiers(Modifier.PUBLIC);
    method.addThrowSpecifier(null, false, "Exception");

    JotIf jotIf = method.getCodeBlock().addIfStatement(null, false, "queue == null");
    JotStatement statement = jotIf.getCodeBlock().addStatement(null, false, "Object obj = getContext().lookup(queueName)");
    jotIf.getCodeBlock().addStatement(statement, false, "queue = (Queue) obj");

    method.getCodeBlock().addStatement(jotIf, false, "return queue");
    return method;
  }

  /**
   * Topic twin of generateGetQueue: it looks up topicName once and caches the cast Topic.
   */
  protected JotMarker generateGetTopic(JotClassSource classSource, JotMarker marker) {
      JotMethodSource method = classSource.addMethod(marker, false, "Topic", "getTopic");
      method.setModifiers(Modifier.PUBLIC);
      method.addThrowSpecifier(null, false, "Exception");

      JotIf jotIf = method.getCodeBlock().addIfStatement(null, false, "topic == null");
      JotStatement statement = jotIf.getCodeBlock().addStatement(null, false, "Object obj = getContext().lookup(topicName)");
      jotIf.getCodeBlock().addStatement(statement, false, "topic = (Topic) obj");

      method.getCodeBlock().addStatement(jotIf, false, "return topic");    
      return method;
  }

  /**
   * The emitted body reads the transacted and acknowledgementMode fields directly. The topic
   * version goes through isTransacted() and getAcknowledgementMode(); both read the same fields.
   */
  protected JotMarker generateGetQueueSession(JotClassSource classSource, JotMarker marker) {
    JotMethodSource method = classSource.addMethod(marker, false, "QueueSession", "getQueueSession");
    method.setModifiers(Modifier.PUBLIC);
    method.addThrowSpecifier(null, false, "Exception");

    JotIf jotIf = method.getCodeBlock().addIfStatement(null, false, "queueSession == null");
    jotIf.getCodeBlock().addStatement(null, false, "queueSession = getQueueConnection().createQueueSession(transacted, acknowledgementMode)");

    method.getCodeBlock().addStatement(jotIf, false, "return queueSession");
    return method;
  }

  /**
   * The generated getTopicSession takes a consumer flag and only forwards it to
   * getTopicConnection. Once topicSession is cached, the flag no longer has any effect.
   */
  protected JotMarker generateGetTopicSession(JotClassSource classSource, JotMarker marker) {
      JotMethodSource method = classSource.addMethod(marker, false, "TopicSession", "getTopicSession");
      method.setModifiers(Modifier.PUBLIC);
      method.addThrowSpecifier(null, false, "Exception");
      method.addParameter(null, false, "boolean", "consumer");
      
      JotIf jotIf = method.getCodeBlock().addIfStatement(null, false, "topicSession == null");
      jotIf.getCodeBlock().addStatement(null, false, "topicSession = getTopicConnection(consumer).createTopicSession(isTransacted(), getAcknowledgementMode())");

      method.getCodeBlock().addStatement(jotIf, false, "return topicSession");    
      return method;
  }  
  
  /**
   * Emits a lazy getQueueConnection() that creates the connection from getQueueConnectionFactory()
   * on first use.
   */
  protected JotMarker generateGetQueueConnection(JotClassSource classSource, JotMarker marker) {
      JotMethodSource method = classSource.addMethod(marker, false, "QueueConnection", "getQueueConnection");
      method.setModifiers(Modifier.PUBLIC);
      method.addThrowSpecifier(null, false, "Exception");

      JotIf jotIf = method.getCodeBlock().addIfStatement(null, false, "queueConnection == null");
      jotIf.getCodeBlock().addStatement(null, false, "queueConnection = getQueueConnectionFactory().createQueueConnection()");

      method.getCodeBlock().addStatement(jotIf, false, "return queueConnection");
      return method;
  }    
  
  /**
   * Emits getTopicConnection(boolean consumer). The connection is created once from
   * getTopicConnectionFactory(), so consumer matters only on the call that first creates it.
   */
  protected JotMarker generateGetTopicConnection(JotClassSource classSource, JotMarker marker) {
    JotMethodSource method = classSource.addMethod(marker, false, "TopicConnection", "getTopicConnection");
    method.setModifiers(Modifier.PUBLIC);
    method.addThrowSpecifier(null, false, "Exception");
    method.addParameter(null, false, "boolean", "consumer");
    
    JotIf jotIf = method.getCodeBlock().addIfStatement(null, false, "topicConnection == null");
    JotStatement statement = jotIf.getCodeBlock().addStatement(null, false, "topicConnection = getTopicConnectionFactory().createTopicConnection()");
    // The client ID is set only for a durable consumer, right after creation and before any other
    // use of the connection.
    jotIf.getCodeBlock().addIfStatement(statement, false, "isDurable() && consumer").getCodeBlock().addStatement(null, false, "topicConnection.setClientID(clientId)");

    method.getCodeBlock().addStatement(jotIf, false, "return topicConnection");
    return method;
  }     
  
  /**
   * Shared builder for the queue and topic factory getters. typeName supplies the return type, the
   * method name and the cached field name. jndiNameName is pasted as an identifier, not a string
   * literal, so it must match a String field emitted by generateFields. typeName must be
   * non-empty.
   */
  protected JotMarker generateGetConnectionFactory(JotClassSource classSource, JotMarker marker, String typeName, String jndiNameName) {
    // Lower-cases the first letter to get the field name: "QueueConnectionFactory" becomes
    // queueConnectionFactory, and the method becomes getQueueConnectionFactory.
    String localName = String.valueOf(typeName.substring(0, 1).toLowerCase()) + typeName.substring(1);
    String methodName = "get" + typeName;
    JotMethodSource method = classSource.addMethod(marker, false, typeName, methodName);
    method.setModifiers(Modifier.PUBLIC);
    method.addThrowSpecifier(null, false, "Exception");
    
    JotCodeBlock codeBlock = method.getCodeBlock();
    JotIf jotIf = codeBlock.addIfStatement(null, false, localName+" == null");
    
    // For the queue case this produces "Object obj =
    // getContext().lookup(queueConnectionFactoryName)", a lookup by the value of that field at run
    // time.
    StringBuffer sb = new StringBuffer();
    sb.append("Object obj = getContext().lookup(");
    sb.append(jndiNameName);
    sb.append(")");
    
    JotStatement statement = jotIf.getCodeBlock().addStatement(null, false, sb.toString());
    
    jotIf.getCodeBlock().addStatement(statement, false, localName + " = ("+typeName+") obj");
    
    codeBlock.addStatement(jotIf, false, "return " + localName);    
    return method;
  }

  /**
   * Names match the queueConnectionFactory field and the queueConnectionFactoryName field and
   * accessors that generateFields emits.
   */
  protected JotMarker generateGetQueueConnectionFactory(JotClassSource classSource, JotMarker marker) {
      return generateGetConnectionFactory(classSource, marker, "QueueConnectionFactory", "queueConnectionFactoryName");
  }
  
  /**
   * Names match the topicConnectionFactory and topicConnectionFactoryName fields emitted for
   * publish/subscribe.
   */
  protected JotMarker generateGetTopicConnectionFactory(JotClassSource classSource, JotMarker marker) {
    return generateGetConnectionFactory(classSource, marker, "TopicConnectionFactory", "topicConnectionFactoryName");
  }
  
  /**
   * Emits getContext(), which creates the JNDI InitialContext on first use and returns the cached
   * one afterwards. No modifiers are set on it, unlike the other generated methods. Every lookup
   * in the generated class goes through it.
   */
  protected JotMarker generateGetContext(JotClassSource classSource, JotMarker marker) {
    JotMethodSource method = classSource.addMethod(marker, false, "Context", "getContext");
    method.addThrowSpecifier(null, false, "Exception");
    
    JotCodeBlock codeBlock = method.getCodeBlock();
    JotIf jotIf = codeBlock.addIfStatement(null, false, "context == null");
    // The return is added to the method block after the if. The try added below goes inside the if
    // block, so the build order does not change where it ends up.
    codeBlock.addStatement(jotIf, false, "return context");

    JotTry jotTry = jotIf.getCodeBlock().addTryStatement(null, false, "Exception", "ex");
    // environment is the Hashtable the caller supplies through setEnvironment. The context field
    // is static (see generateFields), so once created the context is shared by all instances and
    // later environments are not applied.
    jotTry.getCodeBlock().addStatement(null, false, "context = new InitialContext(environment)");
    JotStatement statement = jotTry.getCatches()[0].getCodeBlock().addStatement(null, false, "ex.printStackTrace()");
    // The generated catch prints the failure and rethrows it, so callers of getContext() still see
    // the exception.
    jotTry.getCatches()[0].getCodeBlock().addStatement(statement, false, "throw ex");
    return method;
  }    
    
  /**
   * Emits the class comment. It starts with a ResourceText intro that depends on the messaging
   * style, then gives a sending example (construct, setEnvironment, sendText or publishText,
   * close) and a receiving example (construct, then getQueueReceiver or getTopicSubscriber). The
   * project header is prepended when requested.
   */
  protected void generateComments(JotSourceFile sourceFile, JotClassSource classSource) {
    String classNameString = JotNames.getShortClassName(jmsWizardState.getClassName());
    // Derives a variable name for the examples: a class "OrderClient" gives orderClient. A
    // one-letter class name skips the second append and is simply lower-cased.
    String lowerClassName = classNameString.substring(0, 1).toLowerCase();
    if (classNameString.length() > 1) {
      lowerClassName += classNameString.substring(1);
    }
    StringBuffer sb = new StringBuffer();
    if (jmsWizardState.isP2p()) {
      sb.append(ResourceText.getMessage(28));
    } else {
      sb.append(ResourceText.getMessage(29));
    }
    sb.append(ResourceText.getMessage(30));
    sb.append("<code>\n");    
    // With OrderClient this yields "OrderClient orderClient = new OrderClient();": {0} is replaced
    // by the class name and {1} by the variable name.
    sb.append(Strings.format("{0} {1} = new {0}();\n", classNameString, lowerClassName));
    sb.append(Strings.format("{0}.setEnvironment(hashtable);  ", lowerClassName));
    sb.append(ResourceText.getMessage(60));
    String text = "{0}.publishText(\"{1}\");\n";
    if (jmsWizardState.isP2p()) {
      text = "{0}.sendText(\"{1}\");\n";
    }
    sb.append(Strings.format(text, lowerClassName, ResourceText.getMessage(31)));
    sb.append(Strings.format("{0}.close(); //{1}\n", lowerClassName, ResourceText.getMessage(32)));
    sb.append("</code>\n \n");
    sb.append("<code>\n");
    sb.append("To receive a message:\n");
    sb.append(Strings.format("{0} {1} = new {0}();\n", classNameString, lowerClassName));
    text = "{0}.getTopicSubscriber();\n";
    if (jmsWizardState.isP2p()) {
      text = "{0}.getQueueReceiver();\n";
    }
    sb.append(Strings.format(text, lowerClassName));    
    sb.append("</code>\n");
    // The header goes at position 0, ahead of the whole usage text, followed by a blank line.
    if (jmsWizardState.isGenerateHeaders()) {
      sb.insert(0, String.valueOf(String.valueOf(ProjectUtil.getHeaderComments(jmsWizardState.getProject()))) + "\n \n");
    }
    // The finished text is attached to the class declaration in the source file.
    sourceFile.addComment(classSource, true, 2, sb.toString());
  }
  
  /**
   * Emits a public getter and setter pair for a field already declared by generateFields. The
   * getter is added at marker and the setter right after it. The setter is returned, so the next
   * pair can follow it. fieldName must be non-empty.
   */
  protected JotMarker addGetterAndSetter(JotClassSource classSource, String type, String fieldName, JotMarker marker) {
    // Upper-cases the first letter: "acknowledgementMode" becomes AcknowledgementMode, giving
    // getAcknowledgementMode and setAcknowledgementMode.
    String methodEnd = String.valueOf(String.valueOf(fieldName.substring(0, 1).toUpperCase())) + fieldName.substring(1);
    String boolMethodName = "get";
    // Only the exact type string "boolean" gets the is prefix: ("boolean", "transacted") gives
    // isTransacted(), which the generated bodies call. A "Boolean" type would still get get.
    if (type.equals("boolean")) {
      boolMethodName = "is";
    }
    JotMethodSource method = classSource.addMethod(marker, false, type, boolMethodName + methodEnd);      
    method.setModifiers(Modifier.PUBLIC);
    
    // "return fieldName"
    method.getCodeBlock().addStatement(null, false, "return " + fieldName);
    // method name "setFieldName"
    method = classSource.addMethod(method, false, "void", "set" + methodEnd);
    method.setModifiers(Modifier.PUBLIC);
    // add parameter "type fieldName"
    method.addParameter(null, false, type, fieldName);
    // this.fieldName = fieldName "
    method.getCodeBlock().addStatement(null, false, "this." + fieldName + " = " + fieldName);
    // The setter, not the getter, is returned, so a chain of calls keeps the pairs in order.
    return method;      
  }
  
  /**
   * Declares the generated class's state and accessors. The fields form one chain, each added
   * after the previous one. The accessors form a separate chain that starts at a null marker.
   * Common fields come first, then the queue or topic set. Every field and accessor name here is
   * referenced by the statement strings in the method generators.
   */
  protected void generateFields(JotClassSource classSource) {
    JotMarker marker = null;
    
    // context
    JotVariableDeclaration field = classSource.addField(marker, false, "Context", "context");
    // Static, so all instances of the generated class share one JNDI context (see
    // generateGetContext).
    field.setModifiers(Modifier.PRIVATE | Modifier.STATIC);
    field.setInitializer("null");
    
    // transacted
    marker = field;
    field = classSource.addField(marker, false, "boolean", "transacted");
    field.setModifiers(Modifier.PRIVATE);
    // The wizard's choice becomes the literal true or false in the generated source.
    field.setInitializer(Boolean.valueOf(jmsWizardState.isTransacted()).toString());

    // acknowledgmentMode
    marker = field;
    field = classSource.addField(marker, false, "int", "acknowledgementMode");
    field.setModifiers(Modifier.PRIVATE);
    // The initializer is whatever expression text the wizard state gives for the chosen mode; it
    // is inserted as-is.
    field.setInitializer(jmsWizardState.getAcknowledgeModeAsString());

    // environment
    marker = field;
    field = classSource.addField(marker, false, "Hashtable", "environment");
    field.setModifiers(Modifier.PRIVATE);
    field.setInitializer("null");

    // accessors, each pair placed after the previous one
    JotMarker methodMarker = addGetterAndSetter(classSource, "boolean", "transacted", null);
    // Accessor pairs chain on methodMarker, independent of the field marker, so all getters and
    // setters stay together in declaration order.
    methodMarker = addGetterAndSetter(classSource, "int", "acknowledgementMode", methodMarker);
    methodMarker = addGetterAndSetter(classSource, "Hashtable", "environment", methodMarker);
    
    // The branch continues the field chain from environment, so its fields follow the common ones.
    if (jmsWizardState.isP2p()) {
      // QueueConnectionFactory
      marker = field;
      field = classSource.addField(marker, false, "QueueConnectionFactory", "queueConnectionFactory");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("null");

      // QueueConnection
      marker = field;
      field = classSource.addField(marker, false, "QueueConnection", "queueConnection");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("null");

      // QueueSession
      marker = field;
      field = classSource.addField(marker, false, "QueueSession", "queueSession");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("null");

      // QueueSender
      marker = field;
      field = classSource.addField(marker, false, "QueueSender", "queueSender");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("null");

      // QueueReceiver
      marker = field;
      field = classSource.addField(marker, false, "QueueReceiver", "queueReceiver");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("null");
      
      // Queue
      marker = field;
      field = classSource.addField(marker, false, "Queue", "queue");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("null");

      // QueueConnectionFactoryName
      marker = field;
      field = classSource.addField(marker, false, "String", "queueConnectionFactoryName");
      field.setModifiers(Modifier.PRIVATE);
      // The JNDI name is wrapped in double quotes to form a string literal; the text from the
      // wizard state is not escaped.
      field.setInitializer("\"" + jmsWizardState.getJndiName() + "\"");

      // QueueName
      marker = field;
      field = classSource.addField(marker, false, "String", "queueName");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("\"" + jmsWizardState.getTopicOrQueueName() + "\"");
      
      methodMarker = addGetterAndSetter(classSource, "String", "queueConnectionFactoryName", methodMarker);
      addGetterAndSetter(classSource, "String", "queueName", methodMarker);      
    } else {
    
      // TopicConnectionFactory
      marker = field;
      field = classSource.addField(marker, false, "TopicConnectionFactory", "topicConnectionFactory");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("null");
    
      // TopicConnection
      marker = field;
      field = classSource.addField(marker, false, "TopicConnection", "topicConnection");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("null");

      // TopicSession
      marker = field;
      field = classSource.addField(marker, false, "TopicSession", "topicSession");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("null");

      // TopicPublisher
      marker = field;
      field = classSource.addField(marker, false, "TopicPublisher", "topicPublisher");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("null");

      // TopicSubscriber
      marker = field;
      field = classSource.addField(marker, false, "TopicSubscriber", "topicSubscriber");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("null");

      // Topic
      marker = field;
      field = classSource.addField(marker, false, "Topic", "topic");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("null");        

      // TopicConnectionFactoryName
      marker = field;
      field = classSource.addField(marker, false, "String", "topicConnectionFactoryName");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("\"" + jmsWizardState.getJndiName() + "\"");        

      // TopicName
      marker = field;
      field = classSource.addField(marker, false, "String", "topicName");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("\"" + jmsWizardState.getTopicOrQueueName() + "\"");        

      // ClientId
      marker = field;
      // clientId and durableName feed getTopicConnection and getTopicSubscriber; they only matter
      // when durable is true.
      field = classSource.addField(marker, false, "String", "clientId");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("\"" + jmsWizardState.getClientId() + "\"");      

      // DurableName
      marker = field;
      field = classSource.addField(marker, false, "String", "durableName");
      field.setModifiers(Modifier.PRIVATE);
      field.setInitializer("\"" + jmsWizardState.getDurableName() + "\"");      

      // Durable
      marker = field;
      field = classSource.addField(marker, false, "boolean", "durable");
      field.setModifiers(Modifier.PRIVATE);
      // Written as the literal true or false.
      field.setInitializer(jmsWizardState.isDurable() ? "true" : "false");      

      // Only the name fields and durable get accessors. getDurableName() and isDurable() are
      // referenced by the generated subscriber and connection code.
      methodMarker = addGetterAndSetter(classSource, "String", "topicConnectionFactoryName", methodMarker);
      methodMarker = addGetterAndSetter(classSource, "String", "topicName", methodMarker);
      methodMarker = addGetterAndSetter(classSource, "String", "clientId", methodMarker);
      methodMarker = addGetterAndSetter(classSource, "String", "durableName", methodMarker);
      addGetterAndSetter(classSource, "boolean", "durable", methodMarker);
    }  
  }
  
  /**
   * Adds a class node to the project
   * <br>Summary of tasks:
   * <ol>
   * <li>Create a FileNode. Put the file in the proper directory as specified
   * by the packageName.</li>
   * <li>Add a buffer to the FileNode.</li>
   * <li>Open or get the SourceFile object. This allows you to set the
   * package name.</li>
   * <li>Add imports that you require.</li>
   * <li>Add class declaration(s) to the SourceFile. (You can declare more
   * than one class in a SourceFile.</li>
   * <li>Set the extends class (superClass) and any other properties of
   * the each class created.</li>
   * <li>Add modifiers to the class. NOTE: For public classes you must
   * provide the PUBLIC modifier. If Modifier.PUBLIC is not set the
   * visibility is PACKAGE which is not the default for a public class.</li>
   * <li>Add interface(s) that the class will implement.</li>
   * <li>Add fields and methods.</li>
   * <li>Add comments to various locations in your source.</li>
   * <li>Save your JotSourceFile to the project.</li>
   * <li>Return your FileNode</li>
   * </ol>
   *
   * @return The FileNode for the newly created class.
   * @throws com.borland.primetime.util.VetoException Thrown when some error
   * occurs that would prevent the wizard from proceeding. The throw
   * is performed after an error dialog is displayed to the user.
   */
  public FileNode generate() throws VetoException {
    // Any exception from the steps below is handled by the catch, which reports it and converts it
    // to VetoException.
    try {
        // Obtain the package and class name from the wizard state
        String currentPackageName = jmsWizardState.getPackageName();
        String currentClassName = jmsWizardState.getClassName();
        //1 Create FileNode and put in the proper directory as specified by the
        //package name.
        FileNode node = BasicClassWizard.createNode(jmsWizardState.getProject(),
                currentPackageName,
                currentClassName + ".java");
        //2 Add a buffer to the FileNode.
        node.getBuffer();
        //3 Open or get the SourceFile object. This allows you to set the package
        //name.
        JotPackages jotPackages = jmsWizardState.getProject().getJotPackages();
        // The Jot source model for the new file's URL. It is edited in memory and written by
        // commit below.
        JotSourceFile sourceFile = jotPackages.getSourceFile(node.getUrl());
        //Set package name (if not default package)
        if (currentPackageName.length() > 0) {
          // An empty package name means the default package, so no package statement is set.
          sourceFile.setPackage(currentPackageName);
        }
        //4 Add imports that you require.
        sourceFile.addImport("javax.jms.*");
        // Together these imports cover every unqualified JMS, naming and Hashtable name used in
        // the generated bodies and fields.
        sourceFile.addImport("javax.naming.*");
        sourceFile.addImport("java.util.Hashtable");
        //5 Add class declaration(s) to the SourceFile. (You can declare more
        //than one class in a SourceFile.
        JotClassSource classSource =
                sourceFile.addClass(null, false, currentClassName, false);
        //6 Set the extends class (superClass) and any other properties of the
        //each class created.
        String superClass = jmsWizardState.getSuperClass();
        // Skips an explicit extends clause when the chosen superclass is java.lang.Object.
        if (!superClass.equals("java.lang.Object")) {
          classSource.setSuperclass(superClass);
        }

        //7 Add modifiers to the class. NOTE: For public classes you must
        //provide the PUBLIC modifier. If Modifier.PUBLIC is not set the
        //visibility is PACKAGE which is not the default for a public class.
        classSource.setModifiers(Modifier.PUBLIC);
        //8 Add interface(s) that the class will implement.
        classSource.addInterface(null, false, "MessageListener");
        //9 Add fields(variables)
        generateFields(classSource);
        //10 Add methods
        generateGetContext(classSource, null);
        
        // The same flag picks the field set in generateFields and the examples in
        // generateComments, so all three stay consistent.
        if (jmsWizardState.isP2p()) {
          generateP2p(sourceFile, classSource);
        } else {
          generatePubSub(sourceFile, classSource);
        }
        
        //11 Add comments to various locations in your source.
        generateComments(sourceFile, classSource);
        
        //12 Save your JotSourceFile to the project.
        jotPackages.commit(sourceFile);
        // Released after commit, once the changes are saved.
        jotPackages.release(sourceFile);
        // Ensure this jar is on the build path
        jmsWizardState.getProject().getPaths().putClassOnFullPath("javax.naming.InitialContext");
        jmsWizardState.getProject().getPaths().putClassOnFullPath("javax.jms.Connection");
        
        //13 Return your FileNode
        return node;
    } catch (Exception ex) {
        // The exception itself is shown as the dialog message, with ResourceText 1 as the title
        // and the wizard's component as parent.
        ex.printStackTrace();
        JOptionPane.showMessageDialog(jmsWizardState.getComponent(),
        ex,
        ResourceText.getMessage(1),
        JOptionPane.INFORMATION_MESSAGE);
        // VetoException keeps the wizard from proceeding
        throw new VetoException();
    }
  }

  /**
   * Setter for jmsWizardState
   * @param jmsWizardState
   */
  public void setJmsWizardState(JmsWizardState jmsWizardState) {
    // Must be called before generate() and the generating methods; they all dereference this
    // field.
    this.jmsWizardState = jmsWizardState;
  }

  /**
   * Returns the JmsWizardState.
   */
  public JmsWizardState getJmsWizardState() {
    // Returns the state passed to setJmsWizardState, or null if none was set.
    return jmsWizardState;
  }    
}
