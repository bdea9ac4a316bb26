/*
 * Answers a role request with a role reply built by the shared message generator and writes it to
 * the requesting channel.
 */
package fu.mi.ofcp.handler;

import fu.mi.ofcp.ofmsg.MessageGenerator;
import fu.mi.ofcp.ofmsg.MessageGeneratorFactory;

import io.netty.channel.ChannelHandlerContext;

import org.projectfloodlight.openflow.protocol.OFMessage;
import org.projectfloodlight.openflow.protocol.OFRoleReply;
import org.projectfloodlight.openflow.protocol.OFRoleRequest;

public class RoleRequestHandler implements OFMsgHandler
{

	@Override
	public void processMsg(ChannelHandlerContext ctx, OFMessage ofm)
	{
		MessageGenerator msgGen = MessageGeneratorFactory.getMsgGenerator();
		// The cast holds because the factory registers this handler only for ROLE_REQUEST; the
		// full request is passed so its contents can shape the reply.
		OFRoleRequest roleReq = (OFRoleRequest)ofm;
		OFRoleReply reply = msgGen.getRoleReply(roleReq);
		ctx.writeAndFlush(reply);
	}

}
